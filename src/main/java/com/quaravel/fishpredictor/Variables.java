/*
 * Holds process-wide app state in static fields: user strings under g and l prefixes (the l group
 * is what the login code reads), screen and selection flags, map markers, buddy lists and the last
 * known device location. Any screen reads and writes them directly or through the static getters
 * and setters, so values are shared by every screen and last until the process ends. A network
 * check, a set of mutually exclusive location-mode setters and a string-to-int parser sit
 * alongside. The two marker lists start null and must be created by their init methods before use.
 */
package com.quaravel.fishpredictor;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaravel.fishpredictor.core.locations.HuntMarker;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public abstract class Variables {
	private static String gBirth,
		  gFirstName,
		  gLastName,
		  gEmail,
		  gPassword,
		  gConfirmPassword;
	private static String lFirstLastName,
		  lPassword,
		  lUserName,
		  lUserID;
	private static String gSex;
	/**
	 * Null until initializeHuntMarkerList runs; buddiesLatLogsList below likewise stays null until
	 * setBuddiesLatLogs.
	 */
	public static List<HuntMarker> huntMarkerList;
	public static List<Marker> buddiesLatLogsList;
	/**
	 * Starts as an empty string rather than null, so getFacebook_id returns a non-null value until
	 * a setter passes null.
	 */
	private static String facebook_id = ""; 
	
	public static String selectedLocationName;
	public static String selectedWeatherLocationName;

	public static  boolean is_FlyOutMenu= false;
	
	public static  boolean is_Home= false;
	public static boolean isState = false;
	public static boolean isCounty = false;
	public static boolean isSearch = false;
	public static boolean isSaved = false;
	
	public static boolean isDeviceHaveCompass;
	
	public static boolean isLeft = false;
	public static int selectState = 0;
	public static int selectCounty = 0;
	public static boolean isSavedPrediction = false;;
	public static boolean isCurrentLocation = false;;
	
	//For buddies saving
	public static List<Buddy> buddySearchResult;
	
	/**
	 * Created at class load and never reassigned in this class, so the getters below always hand
	 * out these same list objects.
	 */
	private static List<Buddy> buddiesAccepted = new ArrayList<Buddy>();
	private static List<Buddy> buddiesPending = new ArrayList<Buddy>();
	private static List<Buddy> buddiesNewRequest = new ArrayList<Buddy>();
	
	public static boolean saveCheck = true;
	
	/**
	 * Non-null from class load, so readers can call its getters before any real fix has been
	 * stored.
	 */
	public static Location myCurrentLocation = new Location("");
	
	/**
	 * Calling this again replaces the list, dropping every marker it held; setBuddiesLatLogs
	 * behaves the same way for its list.
	 */
	public static void initializeHuntMarkerList(){
		huntMarkerList = new ArrayList<HuntMarker>();
	}
	
	public static void setBuddiesLatLogs(){
		buddiesLatLogsList = new ArrayList<Marker>();
		}
	
	
	
	public static boolean isSelectLocation;
	public static int saveMapType;
	
	private static boolean showBuddiesScreen;
	
	public static String getlUserID()
	{
		return lUserID;
	}
	
	public static void setlUserID(String value)
	{
		lUserID = value;
	}
	
	public static String getlFirstLastName()
	{
		return lFirstLastName;
	}
	
	public static void setlFirstLastName(String value)
	{
		lFirstLastName = value;
	}
	
	public static String getlPassword()
	{
		return lPassword;
	}
	
	public static void setlPassword(String value)
	{
		lPassword = value;
	}
	
	public static String getlUserName()
	{
		return lUserName;
	}
	
	public static void setlUserName(String value)
	{
		lUserName = value;
	}
	
	
	public static  String getgFirstName()
	{
		return gFirstName;
	}
	
	public static  void setgFirstName(String value)
	{
		gFirstName = value;
	}
	
	
	public static  String getgLastName()
	{
		return gLastName;
	}

	
	public static  void setgLastName(String value)
	{
		gLastName = value;
	}
	
	
	public static  String getgEmail()
	{
		return gEmail;
	}
	
	public static  void setgEmail(String value)
	{
		gEmail = value;
	}
	
	
	public static  String getgPassword()
	{
		return gPassword;
	}
	
	public static  void setgPassword(String value)
	{
		gPassword = value;
	}
	
	
	public static  String getgConfirmPassword()
	{
		return gConfirmPassword;
	}
	
	public static  void setgConfirmPassword(String value)
	{
		gConfirmPassword = value;
	}
	
	
	public static  String getgBirth()
	{
		return gBirth;
	}
	
	public static  void setgBirth(String value)
	{
		gBirth = value;
	}
	
	
	
	public static  String getgSex()
	{
		return gSex;
	}
	
	public static  void setgSex(String value)
	{
		gSex = value;
	}
	
    
	public static  String getFacebook_id() {
		return facebook_id;
	}

	public static  void setFacebook_id(String _facebook_id) {
		facebook_id = _facebook_id;
	}
	
	/* method, checking internet connection*/
	public static boolean isInternetConnected(Context _context)
	{
		// A network counts if it is connected or still connecting, so this can return true before
		// traffic can flow.
		boolean isWifiConnected, isMobileConnected;

	    ConnectivityManager cm =
	        (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    isWifiConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

	    isMobileConnected = false;
	    try {
	    	activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	// If getNetworkInfo returns null for mobile, as on a device without cellular, the
	    	// dereference throws and the catch leaves isMobileConnected false.
	    	isMobileConnected = activeNetwork.isConnectedOrConnecting();
	    }catch(Exception ee){
	    	ee.printStackTrace();
	    }

	    return isWifiConnected || isMobileConnected;
	}
	
	
	
	/**
	 * These three setters are the only places here that change both location-mode flags together,
	 * and none of them leaves both true.
	 */
	public static  void setCurrentLocationFlag()
	{
		isSavedPrediction = false;
	    isCurrentLocation = true;
	}
	
	public static  void  setSavedPredictionFlag()
	{
		isSavedPrediction = true;
	    isCurrentLocation = false;
	}
	
	
	public static  void  setDefaultLocationFlag()
	{
		isSavedPrediction = false;
	    isCurrentLocation = false;
	}
	
	
	/**
	 * Maps "true" or "1" to 1 and everything else, including "false", "0" and unrecognised text
	 * such as "yes", to 0. The match is exact and case-sensitive, so "True" gives 0. param must
	 * not be null, since equals is called on it.
	 */
	public static int getIntFromString(String param)
	{
		if(param.equals("true") || param.equals("1"))
		{
			return 1;
		}
		else if(param.equals("false") || param.equals("0"))
		{
			return 0;
		}
		else
		{
			return 0;
		}
	}
	
	
	/**
	 * The Boolean is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public static  void setIsSelectLocation(Boolean _isSelectLocation) {
		isSelectLocation = _isSelectLocation;
	}
	
	public static  Boolean getIsSelectLocation() {
		return isSelectLocation;
	}
	

	/* map type */
	public static  void setSaveMapType(int _saveMapType) {
		saveMapType = _saveMapType;
	}
	
	public static  int getSaveMapType() {
		return saveMapType;
	}
	
	public static void setShowBuddiesScreen(boolean _showBuddiesScreen)
	{
		showBuddiesScreen = _showBuddiesScreen;
	}
	
	public static boolean isShowBuddiesScreen()
	{
		return showBuddiesScreen;
	}
	
	//Acessiong the buddies data
	public static synchronized List<Buddy> getBuddies()
	{
		// Returns the shared list object itself, not a copy, so any change a caller makes is seen
		// by every other caller; the two getters below work the same way.
		return buddiesAccepted;
	}
	
	public static synchronized List<Buddy> getBuddiesInPendingState()
	{
		return buddiesPending;
	}

	public static synchronized List<Buddy> getBuddiesNewRequest() {
		return buddiesNewRequest;		
	}
	
	
	public static  boolean isSplitted = false;
	public static  boolean isTracking = false;
	
}
