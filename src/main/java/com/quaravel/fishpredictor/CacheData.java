/*
 * Keeps app state between runs in one private SharedPreferences file, through static getters and
 * setters that each open that file again from the given Context. The login fields go both ways
 * with Variables: loadLoginUser copies them from the file into Variables, and saveLoginParams
 * writes them back, so callers set Variables before saving. Every write ends with commit(), which
 * writes at once and whose result is ignored. Missing keys fall back to defaults: "" for text, 0
 * for the call counter, true for sharing, false for the other switches and 0.0 for the GPS fix.
 */
package com.quaravel.fishpredictor;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaravel.fishpredictor.core.locations.LocationData;

/**
 * What the app keeps between runs, in one SharedPreferences file: the saved login, the logout
 * flag, the linked Facebook id, the prediction-call counter, the map and buddy switches and the
 * last GPS fix. Every member is static and takes the Context to reach the preferences.
 */
public abstract class CacheData {

	private static final String PREFS = "fish_predictor_cache";

	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_FIRST_LAST_NAME = "first_last_name";
	private static final String KEY_LOGOUT = "logout";
	private static final String KEY_FACEBOOK_ID = "facebook_id";
	private static final String KEY_PREDICTION_CALLS = "prediction_calls";
	private static final String KEY_SHARING = "sharing";
	private static final String KEY_TRACKING = "tracking";
	private static final String KEY_SPLIT = "split";
	private static final String KEY_GPS_LAT = "gps_lat";
	private static final String KEY_GPS_LNG = "gps_lng";

	/**
	 * Every member reaches the file through this, so all of them share one preferences file, which
	 * other apps cannot open.
	 */
	private static SharedPreferences prefs(Context _context) {
		return _context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/* saved login */
	public static void loadLoginUser(Context _context) {
		// A missing key becomes "", so before any save all four Variables fields hold empty
		// strings, not null.
		SharedPreferences p = prefs(_context);
		Variables.setlUserName(p.getString(KEY_USER_NAME, ""));
		Variables.setlPassword(p.getString(KEY_PASSWORD, ""));
		Variables.setlUserID(p.getString(KEY_USER_ID, ""));
		Variables.setlFirstLastName(p.getString(KEY_FIRST_LAST_NAME, ""));
	}

	public static void saveLoginParams(Context _context) {
		prefs(_context).edit()
				.putString(KEY_USER_NAME, Variables.getlUserName())
				.putString(KEY_PASSWORD, Variables.getlPassword())
				.putString(KEY_USER_ID, Variables.getlUserID())
				.putString(KEY_FIRST_LAST_NAME, Variables.getlFirstLastName())
				.commit();
	}

	public static boolean isLoginParamsExists(Context _context) {
		// Both the email and the password must be non-empty; a saved email alone returns false.
		return getEmail(_context).length() > 0 && getPassword(_context).length() > 0;
	}

	public static String getEmail(Context _context) {
		return prefs(_context).getString(KEY_USER_NAME, "");
	}

	public static String getPassword(Context _context) {
		return prefs(_context).getString(KEY_PASSWORD, "");
	}

	public static String getUserId(Context _context) {
		return prefs(_context).getString(KEY_USER_ID, "");
	}

	public static boolean getLogoutFlag(Context _context) {
		return prefs(_context).getBoolean(KEY_LOGOUT, false);
	}

	public static void setLogoutFlag(Context _context, boolean _logout) {
		prefs(_context).edit().putBoolean(KEY_LOGOUT, _logout).commit();
	}

	/* the Facebook id linked to the saved login; "" when none */
	public static String getSavedFacebookId(Context _context) {
		// Reads with a null default so that a missing key and a stored empty string both come back
		// as "".
		String id = prefs(_context).getString(KEY_FACEBOOK_ID, null);
		return id == null || id.length() == 0 ? "" : id;
	}

	public static void saveFacebookId(String _facebookId, Context _context) {
		prefs(_context).edit().putString(KEY_FACEBOOK_ID, _facebookId).commit();
	}

	/* prediction calls: _count adds one, _clear starts again from 0 */
	public static void saveSettingCountPrediction(Context _context, boolean _count, boolean _clear) {
		// Example: with 4 stored, (count, no clear) writes 5, (count, clear) writes 1 and (no
		// count, clear) writes 0; (no count, no clear) writes back the same 4.
		int calls = _clear ? 0 : getPredictionCalls(_context);
		if (_count) {
			calls++;
		}
		prefs(_context).edit().putInt(KEY_PREDICTION_CALLS, calls).commit();
	}

	public static int getPredictionCalls(Context _context) {
		return prefs(_context).getInt(KEY_PREDICTION_CALLS, 0);
	}

	public static void clearCallsPredict(Context _context) {
		// Clear without counting, so the stored count becomes 0.
		saveSettingCountPrediction(_context, false, true);
	}

	/* nothing saves a current-location entry, so there is none */
	public static LocationData getUseCurrentLoc(Context _context) {
		return null;
	}

	/* map and buddies */
	public static boolean getCheckSharing(Context _context) {
		// Sharing counts as on until a value has been stored.
		return prefs(_context).getBoolean(KEY_SHARING, true);
	}

	public static void saveCheckSharing(Context _context, boolean _sharing) {
		prefs(_context).edit().putBoolean(KEY_SHARING, _sharing).commit();
	}

	public static void saveTracking(Context _context, boolean _tracking) {
		prefs(_context).edit().putBoolean(KEY_TRACKING, _tracking).commit();
	}

	public static boolean getIsTracking(Context _context) {
		return prefs(_context).getBoolean(KEY_TRACKING, false);
	}

	public static void saveSplit(Context _context, boolean _split) {
		prefs(_context).edit().putBoolean(KEY_SPLIT, _split).commit();
	}

	public static boolean getIsSplit(Context _context) {
		return prefs(_context).getBoolean(KEY_SPLIT, false);
	}

	public static void saveGPSCurrentLocation(Context _context, double _latitude, double _longitude) {
		// Stored as text, so getGPSLat and getGPSLng parse it back with Double.parseDouble.
		prefs(_context).edit()
				.putString(KEY_GPS_LAT, String.valueOf(_latitude))
				.putString(KEY_GPS_LNG, String.valueOf(_longitude))
				.commit();
	}

	public static double getGPSLat(Context _context) {
		// Before any fix is saved, the "0" default makes this 0.0.
		return Double.parseDouble(prefs(_context).getString(KEY_GPS_LAT, "0"));
	}

	public static double getGPSLng(Context _context) {
		return Double.parseDouble(prefs(_context).getString(KEY_GPS_LNG, "0"));
	}
}
