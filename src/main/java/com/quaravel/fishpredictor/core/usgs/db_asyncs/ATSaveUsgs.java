package com.quaravel.fishpredictor.core.usgs.db_asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.quaravel.fishpredictor.server_api.data_containers.USGSVariablesContainer;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;

/**
 * Stores a water and its readings in the local database off the main thread (ATLoadUsgs lists
 * them on the USGS start screen), then tells the user.
 */
public class ATSaveUsgs extends AsyncTask<String, Integer, Void> {

	private Activity mActivity;
	private CountyWater mCountyWater;
	private USGSVariablesContainer mVariables;

	public ATSaveUsgs(Activity _activity, CountyWater _countyWater, USGSVariablesContainer _variables) {
		mActivity = _activity;
		mCountyWater = _countyWater;
		mVariables = _variables;
	}

	@Override
	protected Void doInBackground(String... params) {
		SavePredictionDB.getInstance(mActivity).addUsgsToDB(mCountyWater.json, mVariables.json);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ToastMsgManager.makeText(mCountyWater.name + " saved.");
	}
}
