package com.quaravel.fishpredictor.server_api.locations;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.InitActionBars;
import com.quaravel.fishpredictor.core.locations.LocationList;
import com.quaravel.fishpredictor.core.locations.Locations;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a location on the server and from PredictionData.locations, then returns to the map or
 * to the list it was opened from.
 */
public class ATDeleteLocation extends AsyncTask<String, Void, String> {

	private Context mContext;
	private String mId;
	private boolean mIsMap;

	public ATDeleteLocation(Context _context, String _id, boolean _isMap) {
		mContext = _context;
		mId = _id;
		mIsMap = _isMap;
	}

	@Override
	protected String doInBackground(String... urls) {
		return delete(urls[0], mId);
	}

	@Override
	protected void onPostExecute(String result) {
		if (isDeleted(mContext, result)) {
			removeFromList(mId);
			InitActionBars.showFragmentBack(mIsMap ? new Locations() : new LocationList(), (ActionBarActivity) mContext);
		}
	}

	/** Sends the delete of location _id; the server's answer, or null when it can't be reached. */
	static String delete(String _url, String _id) {
		return new JSONParser().InquiryToServerDelete(_url + "/" + _id + "?app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY");
	}

	/**
	 * True when the server confirms the delete; otherwise tells the user and answers false.
	 */
	static boolean isDeleted(Context _context, String _result) {
		try {
			if (_result != null && new JSONObject(_result).getInt("is_deleted") == 1) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ToastMsgManager.makeText(_result == null ? _context.getResources().getString(R.string.no_internet)
				: "Unable to delete the location.");
		return false;
	}

	/** Drops location _id from PredictionData.locations. */
	static void removeFromList(String _id) {
		for (int i = 0; i < PredictionData.locations.size(); i++) {
			if (String.valueOf(PredictionData.locations.get(i).getId()).equals(_id)) {
				PredictionData.locations.remove(i);
				return;
			}
		}
	}
}
