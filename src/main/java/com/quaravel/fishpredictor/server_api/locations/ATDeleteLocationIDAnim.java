package com.quaravel.fishpredictor.server_api.locations;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.quaravel.fishpredictor.core.locations.SelectLocationListAdapter;

/**
 * Deletes a location from the list screen: on the server and from PredictionData.locations; its
 * row slides out and the list is refreshed.
 */
public class ATDeleteLocationIDAnim extends AsyncTask<String, Void, String> {

	private Activity mActivity;
	private int mId;
	private View mRow;
	private SelectLocationListAdapter mAdapter;

	public ATDeleteLocationIDAnim(Activity _activity, int _id, View _row, int _position, SelectLocationListAdapter _adapter) {
		mActivity = _activity;
		mId = _id;
		mRow = _row;
		mAdapter = _adapter;
	}

	@Override
	protected String doInBackground(String... urls) {
		return ATDeleteLocation.delete(urls[0], String.valueOf(mId));
	}

	@Override
	protected void onPostExecute(String result) {
		if (ATDeleteLocation.isDeleted(mActivity, result)) {
			mRow.animate().translationX(mRow.getWidth()).alpha(0f).setDuration(300).withEndAction(new Runnable() {
				@Override
				public void run() {
					// The row view is reused by the list, so it is put back in place.
					mRow.setTranslationX(0f);
					mRow.setAlpha(1f);
					ATDeleteLocation.removeFromList(String.valueOf(mId));
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
