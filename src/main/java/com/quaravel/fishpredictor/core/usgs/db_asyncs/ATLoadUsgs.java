/*
 * Loads the user's saved water sites off the main thread and hands them to the water data
 * fragment. onPreExecute shows a progress dialog that can't be cancelled, doInBackground reads the
 * saved rows from the prediction database and turns each stored JSON into a CountyWater, and
 * onPostExecute passes the list to the fragment before closing the dialog.
 */
package com.quaravel.fishpredictor.core.usgs.db_asyncs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.quaravel.fishpredictor.core.usgs.SavedUSGS;
import com.quaravel.fishpredictor.core.usgs.UsgsWaterDataFragment;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;
import com.quaravel.fishpredictor.server_api.usgs_async.USGSParser;

import java.util.ArrayList;

import org.json.JSONException;

public class ATLoadUsgs extends AsyncTask<String, Integer, ArrayList<CountyWater>> {

	private Context mContext;
	private UsgsWaterDataFragment mFragment;
	private ProgressDialog mDialog;

	public ATLoadUsgs(Context _context,
					  UsgsWaterDataFragment _fragment) {
		mContext = _context;
		mFragment = _fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mDialog = new ProgressDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setMessage("Loading...");
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ArrayList<CountyWater> doInBackground(String... params) {

		ArrayList<CountyWater> countyWaters = new ArrayList<CountyWater>();

		try {
			ArrayList<SavedUSGS> savedUSGSes = SavePredictionDB.getInstance(mContext).getUsgsFromDB();

			// If any row fails to parse, the exception skips this assignment, so the fragment gets
			// an empty list rather than the rows parsed so far.
			countyWaters = parseWaters(savedUSGSes);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return countyWaters;
	}

	private ArrayList<CountyWater> parseWaters(ArrayList<SavedUSGS> _savedUsgs) throws JSONException {

		ArrayList<CountyWater> countyWaters = new ArrayList<CountyWater>();

		// The result keeps the database's order, one site per saved row.
		for (int i = 0; i < _savedUsgs.size(); i++) {
			CountyWater county = USGSParser.parseCountyWaterJson(_savedUsgs.get(i).countyWaterJson);
			countyWaters.add(county);
		}

		return countyWaters;
	}

	@Override
	protected void onPostExecute(ArrayList<CountyWater> _countyWaters) {

		mFragment.loadSavedWaters(_countyWaters);
		dismissDialog();
	}

	private final void dismissDialog() {
		try {
			// The null check covers the case where creating the dialog in onPreExecute failed.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
