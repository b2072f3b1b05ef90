/*
 * Posts a new location's name, coordinates and species id to the URL given to execute. The id in
 * the reply is used to add the location, marked as not deleted, to PredictionData.locations. The
 * constructor chosen decides what follows: with a map, a pin is added and recorded in
 * Variables.huntMarkerList; for the current location, the hosting activity is asked for its
 * prediction.
 */
package com.quaravel.fishpredictor.server_api.locations;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.locations.HuntMarker;
import com.quaravel.fishpredictor.core.locations.LocationData;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a location on the server and appends it, with the id the server gives, to
 * PredictionData.locations. From the locations map it also puts a pin on the map; for the current
 * position it then asks for the prediction there (FragmentsActivityActionBar.getPrognosCurrent).
 */
public class ATAddLocation extends AsyncTask<String, Void, String> {

	private Context mContext;
	private LatLng mPosition;
	private String mName;
	private GoogleMap mMap;
	/**
	 * This default is read when the task is created; only the map constructor replaces it.
	 */
	private int mSpeciesId = PredictionData.Species_ID;
	private boolean mIsCurrentLocation;
	private boolean mSaveAfter;

	public ATAddLocation(Activity _activity, LatLng _position, String _name, GoogleMap _map, int _speciesId) {
		mContext = _activity;
		mPosition = _position;
		mName = _name;
		mMap = _map;
		mSpeciesId = _speciesId;
	}

	/**
	 * This constructor leaves mMap null, so the pin branch never runs and the current-location
	 * flag decides what happens next.
	 */
	public ATAddLocation(Context _context, LatLng _position, String _name, boolean _isCurrentLocation, boolean _saveAfter) {
		mContext = _context;
		mPosition = _position;
		mName = _name;
		mIsCurrentLocation = _isCurrentLocation;
		mSaveAfter = _saveAfter;
	}

	@Override
	protected String doInBackground(String... urls) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", mName));
		params.add(new BasicNameValuePair("latitude", String.valueOf(mPosition.latitude)));
		params.add(new BasicNameValuePair("longitude", String.valueOf(mPosition.longitude)));
		params.add(new BasicNameValuePair("species_id", String.valueOf(mSpeciesId)));
		params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		// urls[0] is the endpoint passed to execute(); the result is null when there was no
		// response.
		return new JSONParser().InquiryToServerPost(urls[0], params);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			ToastMsgManager.makeText(mContext.getResources().getString(R.string.no_internet));
			return;
		}
		int id;
		try {
			// Without an "id" in the reply, nothing is added, neither to the list nor to the map.
			id = new JSONObject(result).getInt("id");
		} catch (JSONException e) {
			ToastMsgManager.makeText("Unable to save the location.");
			return;
		}
		// The location is added to the list before any map or prediction step, with is_deleted 0
		// so that it counts as shown.
		PredictionData.locations.add(new LocationData(id, mName, mPosition.latitude, mPosition.longitude, 0));

		// The map branch comes first. For the current location, mContext must be a
		// FragmentsActivityActionBar, since it is cast to that type, and mSaveAfter is passed on
		// to getPrognosCurrent.
		if (mMap != null) {
			HuntMarker huntMarker = new HuntMarker();
			// The marker stores the id as text, for example 57 becomes "57".
			huntMarker.setLocationId("" + id);
			huntMarker.marker = mMap.addMarker(new MarkerOptions().position(mPosition).title(mName)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hook_pin_52dp)));
			// Keeping the marker in Variables.huntMarkerList links the pin back to its location
			// id.
			Variables.huntMarkerList.add(huntMarker);
		} else if (mIsCurrentLocation) {
			((FragmentsActivityActionBar) mContext).getPrognosCurrent(mSaveAfter);
		}
	}
}
