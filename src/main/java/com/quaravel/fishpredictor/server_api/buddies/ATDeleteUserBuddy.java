/*
 * Sends a DELETE for one buddy id. If any reply comes back, it reloads the current buddies with
 * ATGetCurrentUsersBuddies; if none does, it shows the no-internet message.
 */
package com.quaravel.fishpredictor.server_api.buddies;

import android.app.Activity;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.ATGetCurrentUsersBuddies;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

/**
 * Ends the relation with one buddy, then shows the reloaded buddies list.
 */
public class ATDeleteUserBuddy extends AsyncTask<Void, Void, String> {

	private Activity mActivity;
	private String mBuddyId;

	public ATDeleteUserBuddy(Activity _activity, String _buddyId) {
		mActivity = _activity;
		mBuddyId = _buddyId;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Uses the buddies URL shared with ATUpdateUserBuddies, with the id as the last path
		// segment and the app credentials in the query.
		return new JSONParser().InquiryToServerDelete(ATUpdateUserBuddies.BUDDIES_URL + "/" + mBuddyId
				+ "?app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY");
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			ToastMsgManager.makeText(mActivity.getResources().getString(R.string.no_internet));
		} else {
			// Any non-null reply counts as success; its body is not checked.
			new ATGetCurrentUsersBuddies(mActivity).execute();
		}
	}
}
