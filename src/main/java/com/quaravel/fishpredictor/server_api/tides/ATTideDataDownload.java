/*
 * Fetches marine weather with tide data for one latitude and longitude on a background thread,
 * then opens the tides screen. onPreExecute shows a non-cancellable dialog. doInBackground builds
 * the request URI, sends a GET and parses the reply into a list of days, each holding hourly
 * records. onPostExecute stores a non-empty list in the shared PredictionData.tideDailyData,
 * starts FragmentsActivityActionBar with fragmentName "Tides" and finishes the calling activity;
 * otherwise it shows a toast. Any URI, IO or JSON failure ends in an empty list and so in the
 * toast.
 */
package com.quaravel.fishpredictor.server_api.tides;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.data_containers.TideDailyData;
import com.quaravel.fishpredictor.server_api.data_containers.TideHourlyData;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATTideDataDownload extends AsyncTask<String, Integer, ArrayList<TideDailyData>>{
	private HttpClient mHttpClient;
	private Context mContext;
	private ProgressDialog mDialog;
	private String mLatitude;
	private String mLongitude;

	/**
	 * The context must be an Activity, because onPostExecute casts it in order to finish it.
	 */
	public ATTideDataDownload(Context context, double latitude, double longitude) {
		mContext = context;
		// The coordinates are kept as String.valueOf text. For example, 45.5 becomes "45.5" and
		// goes into the query unencoded.
		mLatitude = String.valueOf(latitude);
		mLongitude = String.valueOf(longitude);
	}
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
	protected ArrayList<TideDailyData> doInBackground(String[] params) {
		// The list starts out empty, so any caught exception returns an empty list rather than
		// null. onPostExecute relies on this when it calls isEmpty.
		ArrayList<TideDailyData> dailyData = new ArrayList<TideDailyData>();
		try {
			JSONObject weatherJson = getJsonFromURI();
			dailyData = parseJson(weatherJson);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dailyData;
	}
	
	private final JSONObject getJsonFromURI() throws URISyntaxException, IOException, JSONException{
		URI weatherUri = prepareUri();
		HttpGet httpGet = new HttpGet(weatherUri);
		mHttpClient = new DefaultHttpClient();
		JSONObject weatherJson;
		// The client's connections are released once the reply has been read.
		try{
			HttpResponse httpResponse =  mHttpClient.execute(httpGet);
			// A non-200 status yields an empty JSONObject. parseJson then throws on the missing
			// "data" key, and doInBackground catches that, returning the empty list.
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity httpEntity = httpResponse.getEntity();
				String responseString;
				responseString = EntityUtils.toString(httpEntity);
				weatherJson = new JSONObject(responseString);
			}else{
				weatherJson = new JSONObject();
			}
		}finally{
			mHttpClient.getConnectionManager().shutdown();
		}
		return weatherJson;
	}
	
	private final URI prepareUri() throws URISyntaxException{
		// The two coordinates are joined by %2C, the encoded comma; 45.5 and -73.6 give
		// q=45.5%2C-73.6.
		String uriString =	"https://api.worldweatheronline.com/premium/v1/marine.ashx?q="+mLatitude+"%2C"+mLongitude+"&format=json&tide=yes";
		// the API key is appended after logging so it never reaches the log
		Log.v("loading tides..", uriString);
		return new URI(ServerAddress.resolve(uriString+"&key=YOUR_API_KEY"));
	}
	
	
	
	private final ArrayList<TideDailyData> parseJson(JSONObject weatherJson) throws JSONException{
		//get list with weathervariables
		JSONArray weather = weatherJson.getJSONObject("data").getJSONArray("weather");
		ArrayList<TideDailyData> dailyDataList = new ArrayList<TideDailyData>();
		for(int i = 0; i < weather.length(); i++){
			TideDailyData dailyData = new TideDailyData();
			JSONObject dailyWeatherJson = weather.getJSONObject(i);
			dailyData.date = dailyWeatherJson.getString("date");
			dailyData.hourlyData = parseHourlyData(dailyWeatherJson);
			dailyDataList.add(dailyData);
		}
		return dailyDataList;
	}
	
	private final ArrayList<TideHourlyData> parseHourlyData(JSONObject dailyWeatherJson) throws JSONException{
		JSONArray tides = dailyWeatherJson.getJSONArray("tides");
		JSONArray tidesDataJson = new JSONArray();
		// An empty tides array or a missing tide_data makes this step throw. The exception is
		// caught, tidesDataJson stays empty, and the hours are then returned without tide fields.
		try{
			tidesDataJson = tides.getJSONObject(0).getJSONArray("tide_data");
		}catch(JSONException  e){
			e.printStackTrace();
		}
		JSONArray hourlyDataJson = dailyWeatherJson.getJSONArray("hourly");
		ArrayList<TideHourlyData> houryDataList = new ArrayList<TideHourlyData>();
		for(int i = 0; i < hourlyDataJson.length(); i++){
			TideHourlyData hourlyData = new TideHourlyData();
			JSONObject hourlyJson = hourlyDataJson.getJSONObject(i);
			hourlyData.hourlyTime = hourlyJson.getString("time");
			hourlyData.sigHeight_m = hourlyJson.getString("sigHeight_m");
			hourlyData.swellDir = hourlyJson.getString("swellDir16Point");
			hourlyData.swellHeight_m = hourlyJson.getString("swellHeight_m");
			hourlyData.swellPeriod = hourlyJson.getString("swellPeriod_secs");
			hourlyData.waterTemp = hourlyJson.getString("waterTemp_C");
			houryDataList.add(hourlyData);
		}
		// Tide entries are matched to hourly entries by position, not by time. The loop stops at
		// the shorter list, so 4 tide points and 8 hours fill only hours 0 to 3.
		for(int i=0; i<tidesDataJson.length() && i<houryDataList.size(); i++){
			TideHourlyData hourlyData = houryDataList.get(i);
			JSONObject tideJson = tidesDataJson.getJSONObject(i);
			hourlyData.tideHeight = tideJson.getString("tideHeight_mt");
			hourlyData.tideTime = tideJson.getString("tideTime");
		}
		return houryDataList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<TideDailyData> result) {
		// result is never null, because doInBackground always returns a list.
		if(!result.isEmpty()){
			PredictionData.tideDailyData = result;
			Intent intent = new Intent(mContext,FragmentsActivityActionBar.class);
			intent.putExtra("fragmentName", "Tides");
			mContext.startActivity(intent);	
			((Activity)mContext).finish();
		}else{
			ToastMsgManager.makeText("Not present information about the tides for this location.");
		}
        // The dialog is dismissed on both paths, after the new activity has been started.
        dismissDialog();
	
	}
	/**
	 * mDialog may be null if building it failed in onPreExecute. Errors while dismissing are only
	 * printed.
	 */
	private final void dismissDialog(){
		try{
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
