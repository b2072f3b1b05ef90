/*
 * Posts the wanted sharing state to the URL given to execute. The local switch is then set to
 * whatever state the server reply reports. If the reply is missing or cannot be read, the stored
 * switch is left as it was.
 */
package com.quaravel.fishpredictor.server_api.buddies;

import android.app.Activity;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Turns sharing the user's position with buddies on or off on the server, and keeps the choice
 * that CacheData.getCheckSharing reads.
 */
public class ATChangeSharing extends AsyncTask<String, Void, String> {

	private Activity mActivity;
	private boolean mShare;

	public ATChangeSharing(Activity _activity, boolean _share) {
		mActivity = _activity;
		mShare = _share;
	}

	@Override
	protected String doInBackground(String... urls) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The server receives the flag as "1" or "0".
		pairs.add(new BasicNameValuePair("sharing", mShare ? "1" : "0"));
		pairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		pairs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		// urls[0] is the endpoint passed to execute(); the result is null when there was no
		// response.
		return new JSONParser().InquiryToServerPost(urls[0], pairs);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// The stored value comes from the reply, not from mShare, so the switch follows what
			// the server actually applied.
			boolean sharing = new JSONObject(result).getInt("sharing") == 1;
			CacheData.saveCheckSharing(mActivity, sharing);
			ToastMsgManager.makeText(sharing ? "Location sharing on" : "Location sharing off");
		} catch (Exception e) {
			// A null result means no response at all, and any other failure means the reply could
			// not be read.
			ToastMsgManager.makeText(result == null ? mActivity.getResources().getString(R.string.no_internet)
					: "Unable to change location sharing.");
		}
	}
}
