/*
 * Posts the chosen user's id to the buddies endpoint to send a buddy request. A reply is treated
 * as success only if it parses as JSON with a "Status" field. After success or failure, the search
 * adapter is told to redraw.
 */
package com.quaravel.fishpredictor.server_api.buddies;

import android.app.Activity;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.buddies.BuddiesSearchAdapter;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends a buddy request to the given user, tells the user how it went and refreshes the search
 * list, from which the row was taken.
 */
public class ATPostViewUserBuddies extends AsyncTask<Void, Void, String> {

	private static final String BUDDIES_URL = "https://api.buddy-service.example/v1/buddies";

	private Activity mActivity;
	private Buddy mBuddy;
	private BuddiesSearchAdapter mAdapter;

	public ATPostViewUserBuddies(Activity _activity, Buddy _buddy, BuddiesSearchAdapter _adapter) {
		mActivity = _activity;
		mBuddy = _buddy;
		mAdapter = _adapter;
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The request is addressed by the target user's id, not by email.
		pairs.add(new BasicNameValuePair("userId", mBuddy.userId));
		pairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		pairs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		return new JSONParser().InquiryToServerPost(BUDDIES_URL, pairs);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// Only the presence of "Status" is checked; its value is not used. A missing field, a
			// reply that is not JSON, or a null result all go to the catch.
			new JSONObject(result).getString("Status");
			ToastMsgManager.makeText("Buddy request sent to " + mBuddy.fName + " " + mBuddy.lName + ".");
		} catch (Exception e) {
			// A null result means no response at all, and anything else is a rejected or
			// unreadable reply.
			ToastMsgManager.makeText(result == null ? mActivity.getResources().getString(R.string.no_internet)
					: "Unable to send the buddy request.");
		}
		// The adapter is redrawn in every case, even after a failure.
		mAdapter.notifyDataSetChanged();
	}
}
