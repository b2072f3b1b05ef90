/*
 * Shows a blocking progress dialog, downloads each URL in order on the worker thread and stores
 * the bitmaps in PredictionData.hourlyWeatherImage. It then closes the dialog and shows
 * DetailPrediction through the parent, even if every download failed.
 */
package com.quaravel.fishpredictor.core.prediction_details;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.weather.ATWeatherIconsDownload;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Downloads the day's images (the moon icon) into PredictionData.hourlyWeatherImage, in the
 * given order, then shows DetailPrediction. An image that fails to download is left out.
 */
public class WeatherImageDownloader extends AsyncTask<Void, Void, Void> {

	private ArrayList<String> mUrls;
	private IFragmentReplacer mParent;
	private Context mContext;
	private ProgressDialog mDialog;

	public WeatherImageDownloader(ArrayList<String> _urls, IFragmentReplacer _parent, Context _context) {
		mUrls = _urls;
		mParent = _parent;
		mContext = _context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// If the dialog cannot be shown here, the error is only printed and the download still
		// runs.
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
	protected Void doInBackground(Void... params) {
		ArrayList<Bitmap> images = new ArrayList<Bitmap>();
		// A failed URL is skipped, not filled in, so later images move up. Example: with three
		// URLs and the second failing, the list holds two images, and the third URL's image sits
		// at index 1.
		for (String url : mUrls) {
			try {
				images.add(ATWeatherIconsDownload.downloadImage(url));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The whole list is replaced here, before onPostExecute runs, so DetailPrediction sees the
		// new images.
		PredictionData.hourlyWeatherImage = images;
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The dialog is checked because it may not exist or may not be showing if onPreExecute
		// failed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mParent.showFragment(new DetailPrediction());
	}
}
