/*
 * Sends a PUT to the buddies URL with the buddy id added. It carries the status, and the
 * visibility when one is given, and authenticates with the email and password saved in CacheData.
 * The constructor chosen decides what happens after a reply: the one that takes an adapter reloads
 * the buddies list, and the one that takes a visibility just confirms with a toast.
 */
package com.quaravel.fishpredictor.server_api.buddies;

import android.app.Activity;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.buddies.list_adapter.MyBuddiesAdapter;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.ATGetCurrentUsersBuddies;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Changes the relation with one buddy: status "2" accepts or keeps, "3" declines or hides; the
 * visibility ("1"/"0") says whether that buddy sees the user. From the buddies list it then
 * reloads the list.
 */
public class ATUpdateUserBuddies extends AsyncTask<Void, Void, String> {

	/**
	 * Package-private so that ATDeleteUserBuddy can build its DELETE address from the same base.
	 */
	static final String BUDDIES_URL = "https://api.buddy-service.example/v1/buddies";

	private Activity mActivity;
	private String mBuddyId;
	private String mStatus;
	private String mVisibility;
	private MyBuddiesAdapter mAdapter;

	/**
	 * This constructor leaves mAdapter null, so a successful reply only shows "Saved.".
	 */
	public ATUpdateUserBuddies(Activity _activity, String _buddyId, String _status, String _visibility) {
		mActivity = _activity;
		mBuddyId = _buddyId;
		mStatus = _status;
		mVisibility = _visibility;
	}

	/**
	 * This constructor leaves mVisibility null, so no visibility field is sent.
	 */
	public ATUpdateUserBuddies(Activity _activity, String _buddyId, String _status, MyBuddiesAdapter _adapter) {
		mActivity = _activity;
		mBuddyId = _buddyId;
		mStatus = _status;
		mAdapter = _adapter;
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("status", mStatus));
		if (mVisibility != null) {
			pairs.add(new BasicNameValuePair("visibility", mVisibility));
		}
		pairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		pairs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		// The saved login is read from storage each time, so it must have been saved before this
		// runs.
		return new JSONParser().InquiryToServerPut(CacheData.getEmail(mActivity), CacheData.getPassword(mActivity),
				BUDDIES_URL + "/" + mBuddyId, pairs);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means no response, and any other reply counts as success without its body
		// being read.
		if (result == null) {
			ToastMsgManager.makeText(mActivity.getResources().getString(R.string.no_internet));
		} else if (mAdapter != null) {
			new ATGetCurrentUsersBuddies(mActivity, mAdapter).execute();
		} else {
			ToastMsgManager.makeText("Saved.");
		}
	}
}
