package com.quaravel.fishpredictor.server_api.locations;

import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.predict.Predict;

/**
 * Deletes the temporary location of a "just predict" request on the server and from
 * PredictionData.locations, then shows the prediction made for it.
 */
public class ATDeleteLocationID extends AsyncTask<String, Void, String> {

	private Context mContext;
	private int mId;
	private IFragmentReplacer mParent;

	public ATDeleteLocationID(Context _context, int _id, IFragmentReplacer _parent) {
		mContext = _context;
		mId = _id;
		mParent = _parent;
	}

	@Override
	protected String doInBackground(String... urls) {
		return ATDeleteLocation.delete(urls[0], String.valueOf(mId));
	}

	@Override
	protected void onPostExecute(String result) {
		if (ATDeleteLocation.isDeleted(mContext, result)) {
			ATDeleteLocation.removeFromList(String.valueOf(mId));
		}
		mParent.showFragment(new Predict());
	}
}
