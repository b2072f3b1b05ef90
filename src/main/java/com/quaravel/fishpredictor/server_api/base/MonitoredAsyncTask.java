/*
 * Provides a base for GET queries: a subclass calls executeTask with a parser, a URL and a
 * callback. onPreExecute cancels the task when offline and otherwise shows a progress dialog.
 * doInBackground resolves the URL through ServerAddress, fetches the body and passes it to the
 * parser. onPostExecute dismisses the dialog and hands the parsed object to the callback. The
 * parser receives null whenever the request fails, so it must accept null.
 */
package com.quaravel.fishpredictor.server_api.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*
 * This class provide loading dialog, connection checking, and async query execution.
 */
public class MonitoredAsyncTask extends AsyncTask {
	private String mUrl;

	private IParser mParser;
	private IAsyncPostExecutor mPostExecutor;
	private Context mContext;
	
	private HttpClient mHttpClient;

	private ProgressDialog mDialog;

	protected MonitoredAsyncTask(Context _context) {
		this.mContext = _context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Without a Wi-Fi or mobile data connection the task is cancelled.
		if (!isInternetConnected()) {
			ToastMsgManager.makeText("No internet connection");
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the callback
			// is not invoked.
			this.cancel(true);
		} else {
			showDialog();
		}
	}

	/**
	 * The fields are set before execute because doInBackground and onPostExecute read them. An
	 * AsyncTask can only run once, so call this once per instance.
	 */
	protected void executeTask(IParser _parser, String _url, IAsyncPostExecutor _postExecutor) {
		this.mParser = _parser;
		this.mUrl = _url;
		this.mPostExecutor = _postExecutor;
		execute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String result = runQuery();
		return mParser.parse(result);
	}
	
	private String runQuery() {
		// Any client left over from an earlier run is shut down before a new one is created.
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
		}
		mHttpClient = new DefaultHttpClient();
		if (mHttpClient != null) {
			try {
				URI uri = new URI(ServerAddress.resolve(this.mUrl));
				HttpGet httpGet = new HttpGet(uri);
				HttpResponse httpResponce = mHttpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponce.getEntity();
				// The body is read into a String before the finally block shuts the connection
				// down, so the result survives the shutdown.
				return EntityUtils.toString(httpEntity);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		// Reached after any caught exception, so the parser gets null.
		return null;
	}
	
	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		dismissDialog();
		mPostExecutor.onPostExecute(o);
	}
	
	protected boolean isInternetConnected() {
		return Variables.isInternetConnected(mContext);
	}

	private void dismissDialog() {
		// Errors while dismissing the dialog are only logged, so they cannot stop the callback
		// from running.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog() {
		try {
			mDialog = new ProgressDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setMessage("Loading...");
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
