/*
 * Downloads a JSON reply on a background thread, hands it to the protocol object's parser, then
 * switches fragments according to flags the caller set beforehand. setIOnProtocol must be called
 * before execute(), because onPreExecute builds its dialog from the stored context and
 * doInBackground reads the protocol mode. The parsed result replaces the stored protocol object,
 * and the caller reads it back through getIOnProtocol. onPostExecute closes the dialog and,
 * depending on isLocationDownload, isPredictDownload and the shared Variables.isCurrentLocation,
 * shows fragments through mParent and starts a save of the prediction.
 */
package com.quaravel.fishpredictor.server_api.prognostic;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.fly_out_menu.FlyOutMenu;
import com.quaravel.fishpredictor.core.predict.Predict;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.ATSavePrediction;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PrognosticDownload extends AsyncTask<String, Integer, String>  {
	/**
	 * These mode codes are compared with IOnProtocol.getProtocolMode(). Only PROTOCOL_GET leads to
	 * a download in doInBackground.
	 */
	public static final int PROTOCOL_GET = 0;
	public static final int PROTOCOL_POST = 1;
	public static final int PROTOCOL_PUT = 2;
	public static final int PROTOCOL_DELETE = 3;

	private IOnProtocol mIOnProtocol;
	private HttpClient mHttpClient;
	/**
	 * Set by the caller. displayResultFragment calls showFragment on it whenever a location or
	 * prediction result is shown, so it must not be null then.
	 */
	public IFragmentReplacer mParent;
	private Context mContext;
	private ProgressDialog mDialog;

	private String LOG_TAG = "HuntProtocolDownload";
	
	/**
	 * Read only when Variables.isCurrentLocation is true. false makes the activity delete the
	 * current location, and true shows the Predict fragment.
	 */
	public boolean isLocationCurrentSavedAfter;
	public boolean isPredictDownload;
	/**
	 * The context is also cast to FragmentsActivityActionBar in displayResultFragment, so it must
	 * be that activity when the current-location path can run.
	 */
	public void setIOnProtocol(Context context, IOnProtocol iOnProtocol) {
		mContext = context;
		mIOnProtocol = null;
		mIOnProtocol = iOnProtocol;
	}
	public IOnProtocol getIOnProtocol() {
		return mIOnProtocol;
	}
	/**
	 * When set, the result screen is the FlyOutMenu fragment. The flag is cleared after use.
	 */
	public boolean isLocationDownload;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			mDialog = new ProgressDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setMessage("Loading...");
			mDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	@Override
	protected String doInBackground(String... params) {
		// For modes other than GET nothing happens in the background, but onPostExecute still
		// runs. The task's result is always null, and the parsed data is kept in mIOnProtocol.
		switch(mIOnProtocol.getProtocolMode()){
		case PROTOCOL_GET:
			parcerJSON(downloadGetJSON(), mIOnProtocol);
			break;
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		displayResultFragment(mContext);
	}

	private String downloadGetJSON(){
		// A client left over from an earlier call is shut down before a new one replaces it.
		if(mHttpClient != null){
			mHttpClient.getConnectionManager().shutdown();
		}
		mHttpClient = new DefaultHttpClient();
		HttpGet httpGet;
		HttpResponse httpResponce;
		HttpEntity httpEntity;

		if(mHttpClient != null){
			try {
				URI uri = new URI(ServerAddress.resolve(mIOnProtocol.getURL()));
				Log.d(LOG_TAG, uri.toString());
				httpGet = new HttpGet(uri);
				// Only the username and password entries of the header map are sent as request
				// headers. Any other keys are ignored.
				if(mIOnProtocol.getHeader() != null && mIOnProtocol.getHeader().size() != 0){
					Map<String, String> header = mIOnProtocol.getHeader();
					if(header.containsKey(IOnProtocol.KEY_USERNAME)){
						httpGet.addHeader(IOnProtocol.KEY_USERNAME, header.get(IOnProtocol.KEY_USERNAME));
					}
					if(header.containsKey(IOnProtocol.KEY_PASSWORD)){
						httpGet.addHeader(IOnProtocol.KEY_PASSWORD, header.get(IOnProtocol.KEY_PASSWORD));
					}
				}
				
				httpResponce =  mHttpClient.execute(httpGet);
				httpEntity = httpResponce.getEntity();
				// Any of the caught exceptions falls through to return null, which parcerJSON
				// treats as no data.
				return  EntityUtils.toString(httpEntity);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The body has been read; a task runs only once.
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * A null or empty reply keeps the original protocol object. Otherwise the object returned by
	 * its parser takes its place.
	 */
	private void parcerJSON(String messageJSON, IOnProtocol iOnProtocol){
		if(messageJSON != null && messageJSON.length() != 0){
			mIOnProtocol = iOnProtocol.getProtocolParser(messageJSON);
		}
	}

	private void displayResultFragment(Context context) {
		dismissDialog();
		if(isLocationDownload){
			mParent.showFragment(new FlyOutMenu());
			isLocationDownload = false;
		}
		if(isPredictDownload){

			// An empty prognostics list means nothing was loaded. prevLoadLocationID is then set
			// to -1 and no fragment is shown.
			if(PredictionData.prognostics.size()>0){
				CacheData.saveSettingCountPrediction(context, true, false);
				mParent.showFragment(new Predict());
				new ATSavePrediction(mContext).execute();
			}else{
				PredictionData.prevLoadLocationID = -1;
			}
			isPredictDownload = false;
		}
		
		// This check runs in addition to the flag branches above and does not reset
		// Variables.isCurrentLocation.
		if(Variables.isCurrentLocation){
			CacheData.saveSettingCountPrediction(context, true, false);
			new ATSavePrediction(mContext).execute();
			if(!isLocationCurrentSavedAfter){
				((FragmentsActivityActionBar)context).deleteCurrentLocation();
			}else{
				mParent.showFragment(new Predict());
			}
		}
	}

	private void dismissDialog(){
		try{
			// mDialog stays null if onPreExecute threw before assigning it. The isShowing check
			// skips a dialog that is already gone.
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
