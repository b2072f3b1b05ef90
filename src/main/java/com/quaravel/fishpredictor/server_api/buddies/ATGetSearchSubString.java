/*
 * Builds a search query from one name, or from a first and last name, and fetches the matching
 * users with a GET. The reply, a JSON array, becomes Buddy objects that are stored in
 * Variables.buddySearchResult before the search screen is shown.
 */
package com.quaravel.fishpredictor.server_api.buddies;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.EnumFragmentAction;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.UserBuddiesParser;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Searches the other users by one name, or by first and last name, puts the matches into
 * Variables.buddySearchResult and shows them on the buddy search screen.
 */
public class ATGetSearchSubString extends AsyncTask<Void, Void, String> {

	private static final String SEARCH_URL = "https://api.buddy-service.example/v1/buddies/search";

	private ActionBarActivity mActivity;
	private String mQuery;

	public ATGetSearchSubString(ActionBarActivity _activity, String _name) {
		mActivity = _activity;
		// Uri.encode escapes the value, so "Ann Lee" is sent as "Ann%20Lee".
		mQuery = "?name=" + Uri.encode(_name);
	}

	public ATGetSearchSubString(ActionBarActivity _activity, String _firstName, String _lastName) {
		mActivity = _activity;
		// Both constructors begin the query with "?", which is why doInBackground adds its
		// parameters after "&".
		mQuery = "?firstname=" + Uri.encode(_firstName) + "&lastname=" + Uri.encode(_lastName);
	}

	@Override
	protected String doInBackground(Void... params) {
		return new JSONParser().InquiryToServerGet(SEARCH_URL + mQuery + "&app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY");
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			ToastMsgManager.makeText(mActivity.getResources().getString(R.string.no_internet));
			return;
		}
		List<Buddy> found = new ArrayList<Buddy>();
		try {
			// A JSONException stops the loop, so the buddies read before the bad entry are kept.
			JSONArray users = new JSONArray(result);
			for (int i = 0; i < users.length(); i++) {
				// Each buddy is built from its JSON object, with null as the second argument.
				found.add(UserBuddiesParser.createBuddy(users.getJSONObject(i), null));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Even with no matches, the results are replaced and the screen is shown, so older results
		// are cleared.
		if (found.isEmpty()) {
			ToastMsgManager.makeText("No users were found.");
		}
		Variables.buddySearchResult = found;
		EnumFragmentAction.showBuddiesSearchScreen(mActivity);
	}
}
