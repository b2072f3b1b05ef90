/*
 * The PUT goes to urls[0] plus "/" and the id, carrying the new name as a form field and the login
 * saved in CacheData rather than the one held in Variables. On the main thread, the reply's "name"
 * field is written into each matching entry of PredictionData.locations before the screen changes,
 * so the list shows what the server stored rather than the name that was asked for. A reply that
 * is null, not JSON, or lacks "name" ends in a toast, and the list and the current screen stay as
 * they are.
 */
package com.quaravel.fishpredictor.server_api.locations;

import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.InitActionBars;
import com.quaravel.fishpredictor.core.locations.LocationData;
import com.quaravel.fishpredictor.core.locations.LocationList;
import com.quaravel.fishpredictor.core.locations.Locations;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Renames a location on the server and in PredictionData.locations, then returns to the map or to
 * the list it was opened from.
 */
public class ATUpdateLocation extends AsyncTask<String, Void, String> {

	private ActionBarActivity mActivity;
	private String mId;
	private String mName;
	private boolean mIsMap;

	/**
	 * _id is compared as text with String.valueOf of each location's int id, so "12" matches id 12
	 * but "012" matches none.
	 */
	public ATUpdateLocation(ActionBarActivity _activity, String _id, String _name, boolean _isMap) {
		mActivity = _activity;
		mId = _id;
		mName = _name;
		mIsMap = _isMap;
	}

	@Override
	protected String doInBackground(String... urls) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", mName));
		params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		return new JSONParser().InquiryToServerPut(CacheData.getEmail(mActivity), CacheData.getPassword(mActivity),
				urls[0] + "/" + mId, params);
	}

	@Override
	protected void onPostExecute(String result) {
		String name;
		// A null result makes the JSONObject constructor fail, so the no-internet toast is chosen
		// inside the catch; an error body without "name" gives the rename toast instead.
		try {
			name = new JSONObject(result).getString("name");
		} catch (Exception e) {
			ToastMsgManager.makeText(result == null ? mActivity.getResources().getString(R.string.no_internet)
					: "Unable to rename the location.");
			return;
		}
		// The loop does not stop at the first match, so every entry with the same id gets the new
		// name.
		for (LocationData location : PredictionData.locations) {
			if (String.valueOf(location.getId()).equals(mId)) {
				location.setName(name);
			}
		}
		InitActionBars.showFragmentBack(mIsMap ? new Locations() : new LocationList(), mActivity);
	}
}
