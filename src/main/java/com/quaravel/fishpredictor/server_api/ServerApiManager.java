/*
 * Static entry points that start server downloads for locations, predictions, weather images,
 * daily weather, login and tide data. Each method first checks connectivity with
 * Variables.isInternetConnected. When online, most clear a shared list in PredictionData, hand
 * that list to a protocol parser and call execute on a download object. When offline, each shows
 * the no-internet toast, and some also reset state or notify the calling activity. Nothing is
 * instantiated; state lives in PredictionData, CacheData and the loggingIn flag.
 */
package com.quaravel.fishpredictor.server_api;

import android.content.Context;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.fly_out_menu.FlyOutMenu;
import com.quaravel.fishpredictor.core.fromsmt.login.LoginActivity;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.prediction_details.WeatherImageDownloader;
import com.quaravel.fishpredictor.server_api.authorization.ATLogin;
import com.quaravel.fishpredictor.server_api.parser.ProtocolPrognostic;
import com.quaravel.fishpredictor.server_api.parser.ProtocolReturnLocations;
import com.quaravel.fishpredictor.server_api.prognostic.PrognosticDownload;
import com.quaravel.fishpredictor.server_api.tides.ATTideDataDownload;
import com.quaravel.fishpredictor.server_api.weather.ATWeatherDownload;

import java.util.ArrayList;

public abstract class ServerApiManager {

	/**
	 * Guards loginToSmtServer against re-entry. It is cleared at the end of that same call, so it
	 * only rejects calls made while the method is still running.
	 */
	private static boolean loggingIn = false;

	/*
	Download locations list
	Must be called in GUI thread
	 */
	public static void getLocations(Context _context, IFragmentReplacer _parent) {
		boolean internetConnected = Variables.isInternetConnected(_context);

		if (internetConnected) {
			// The list is emptied before the parser receives the same list object, so results are
			// not mixed with earlier ones.
			PredictionData.clearLocationList();

			PrognosticDownload prognosticDownload = new PrognosticDownload();
			// Only this flag and the parser differ from the prediction downloads, and it is the
			// only call here that executes with no argument.
			prognosticDownload.isLocationDownload = true;

			prognosticDownload.mParent = _parent;

			ProtocolReturnLocations protocolReturnLocations = new ProtocolReturnLocations(_context, PredictionData.locations);
			prognosticDownload.setIOnProtocol(_context, protocolReturnLocations);

			prognosticDownload.execute();

		} else {
			ServerApiManager.showNoInternetMsg(_context);

			// Offline, the locations are still cleared and the logout flag reset. The fly-out menu
			// is shown only when the context is the main activity holder.
			PredictionData.clearLocationList();

			//Reset log out flag
			CacheData.setLogoutFlag(_context.getApplicationContext(), false);

			if (_context instanceof MainActivityHolder) {
				((MainActivityHolder) _context).showFragment( new FlyOutMenu() );
			}
		}

	}

	/*
	 * Downloads the prediction for a given location
	 */
	public static void getPredictionForLocation(Context _context, int _locationId,
												IFragmentReplacer parent) {
		boolean internetConnected = Variables.isInternetConnected(_context);

		if (internetConnected) {
			// Recorded before the download starts, so it holds this id even if the download later
			// fails.
			PredictionData.prevLoadLocationID = _locationId;
			PrognosticDownload prognosticDownload = new PrognosticDownload();

			PredictionData.clearPrognosticList();
			ProtocolPrognostic protocolPrognostic = new ProtocolPrognostic(_locationId, PredictionData.prognostics);
			prognosticDownload.setIOnProtocol(_context, protocolPrognostic);

			prognosticDownload.isPredictDownload = true;
			prognosticDownload.mParent = parent;

			prognosticDownload.execute( "START" );
		} else {
			ServerApiManager.showNoInternetMsg(_context);
		}
	}

	/**
	 * Same steps as getPredictionForLocation, except it sets isLocationCurrentSavedAfter from the
	 * argument instead of setting isPredictDownload.
	 */
	public static void getPredictionForCurrent(Context _context, int _locationId,
											   IFragmentReplacer parent, boolean isSavedAfter) {

		boolean internetConnected = Variables.isInternetConnected(_context);

		if (internetConnected) {
			PredictionData.prevLoadLocationID = _locationId;
			PrognosticDownload prognosticDownload = new PrognosticDownload();

			PredictionData.clearPrognosticList();
			ProtocolPrognostic protocolPrognostic = new ProtocolPrognostic(_locationId, PredictionData.prognostics);
			prognosticDownload.setIOnProtocol(_context, protocolPrognostic);
			prognosticDownload.isLocationCurrentSavedAfter = isSavedAfter;
			prognosticDownload.mParent = parent;

			prognosticDownload.execute( "START" );

		} else {
			ServerApiManager.showNoInternetMsg(_context);
		}
	}

	public static void getImageFromWeatherUrl( ArrayList<String> imageUrls, IFragmentReplacer _parent, Context _context ) {

		boolean internetConnected = Variables.isInternetConnected(_context);

		if (internetConnected) {
			// Unlike the other downloads, no PredictionData list is cleared first.
			WeatherImageDownloader weatherDownload = new WeatherImageDownloader( imageUrls, _parent, _context );
			weatherDownload.execute();

		}
		else {
			ServerApiManager.showNoInternetMsg(_context);
		}
	}

	/*
	Get weather info for the given location
	 */
	public final static void getWeatherInfo( Context _context, int _locationId) {

		boolean internetConnected = Variables.isInternetConnected(_context);

		if (internetConnected) {
			// Emptied before the new download so the days do not accumulate across calls.
			PredictionData.weatherForDays.clear();

			ATWeatherDownload atWeatherDownload = new ATWeatherDownload();
			atWeatherDownload.setData( _context, _locationId );
			atWeatherDownload.execute( "START" );
		}
		else {

			ServerApiManager.showNoInternetMsg(_context);
		}

	}

	public static void loginToSmtServer(final Context _context) {
		if (loggingIn) {return;}

		loggingIn = true;

		boolean hasInternet = Variables.isInternetConnected(_context);

		if (hasInternet) {
			ATLogin atLogin = new ATLogin(_context);
			atLogin.execute("https://api.fieldapp.example/v1/login");
		} else {// No network connection

			// Both checks run independently, so whichever activity type the context is gets its
			// login error handled before the toast.
			if (_context instanceof LoginActivity) {
				((LoginActivity) _context).processLoginError();
			}

			if (_context instanceof MainActivityHolder) {
				((MainActivityHolder) _context).processLoginError();
			}

			showNoInternetMsg(_context);
		}

		loggingIn = false;
	}

	private static void showNoInternetMsg(Context _context) {
		// Only the context's resources are used here; the toast itself goes through
		// ToastMsgManager.
		String msg = _context.getResources().getString(R.string.no_internet);
		ToastMsgManager.makeText(msg);
	}

    public static void loadTideData(Context _context, double _latitude, double _longitude) {
		boolean hasInternet = Variables.isInternetConnected(_context);

		if (hasInternet) {
			// Latitude and longitude go straight to the download; no shared list is cleared first.
			ATTideDataDownload atTideDataDownload = new ATTideDataDownload( _context, _latitude, _longitude );

			atTideDataDownload.execute( );

		} else {// No network connection
			showNoInternetMsg( _context );
		}

	}
}
