/*
 * Logs in with the username and password held in Variables by posting them, plus app id and key,
 * to the given URL on a background thread, then sorts the reply on the UI thread. A reply
 * containing "Error: Username" counts as bad credentials. A reply that parses as JSON fills the
 * user ID and full name in Variables, caches the login and clears the logout flag, then hands off
 * to whichever of MainActivityHolder, LoginActivity or RegisterActivity the context is. A null
 * reply or bad JSON is reported to that activity as a login error. Credentials must be set in
 * Variables before execute is called.
 */
package com.quaravel.fishpredictor.server_api.authorization;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.fromsmt.login.LoginActivity;
import com.quaravel.fishpredictor.core.fromsmt.login.RegisterActivity;
import com.quaravel.fishpredictor.core.login.facebookintegration.FacebookSessionManager;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ATLogin extends AsyncTask<String, Void, String> {
	ProgressDialog dialog;
	Context mContext;
	
	/**
	 * When true, a successful login also caches the Facebook id currently held in Variables.
	 */
	public boolean isFirstLoginViaFacebook = false;
	public boolean isFacebookLogin = false;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public ATLogin(Context context) {
		mContext = context;
	}

	@Override
	protected String doInBackground(String... urls) {
		// Only the first URL is used, so execute must be given at least one.
		return loadJSON(urls[0]);
	}

	public String loadJSON(String url) {

		JSONParser jParser = new JSONParser();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", Variables.getlUserName()));
		params.add(new BasicNameValuePair("password", Variables.getlPassword()));
		params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));   
		// A null result here is treated as a failed request in onPostExecute.
		String json = jParser.InquiryToServerPost(url, params);
		Log.v("json returned", ""+json);
		return json;
	}

	@Override
	protected void onPostExecute(String jsonData) {
		super.onPostExecute(jsonData);
		
		// This substring test runs before any JSON parsing, so an error reply never reaches the
		// parser.
		if( jsonData != null && jsonData.contains("Error: Username")) {
			ToastMsgManager.makeText("Incorrect username or password.");	
			if(mContext instanceof LoginActivity) {
				((LoginActivity)mContext).processLoginError();
			}
			if(mContext instanceof RegisterActivity) {
				((RegisterActivity)mContext).processLoginError();
			}
			// A MainActivityHolder is logged out here, while the other failure branches call its
			// processLoginError instead.
			if(mContext instanceof MainActivityHolder) {
				((MainActivityHolder)mContext).logout();
			}
		}
		else if (jsonData != null) {
			try {
				JSONObject res = new JSONObject(jsonData);
				// If a key is missing, getString throws JSONException and the catch block runs,
				// and any field already set here stays set.
				Variables.setlUserID(res.getString("User ID"));
				// For example, First Name "Ann" and Last Name "Lee" give "Ann Lee".
				Variables.setlFirstLastName(res.getString("First Name")+" "+res.getString("Last Name"));
				
				// Caching only happens after all three keys have been read, so a parse failure
				// leaves the cache untouched.
				CacheData.saveLoginParams(mContext.getApplicationContext());
				if(isFirstLoginViaFacebook) {
					CacheData.saveFacebookId(Variables.getFacebook_id(), mContext);
				}
				CacheData.setLogoutFlag(mContext.getApplicationContext(), false);
				
				// This is an else-if chain, so only the first matching activity type gets the
				// callback.
				if(mContext instanceof MainActivityHolder) {
					((MainActivityHolder)mContext).processSimpleLogin();
				}
				else if (mContext instanceof LoginActivity) {
					((LoginActivity)mContext).processSimpleLogin();
				}
				else if (mContext instanceof RegisterActivity) {
					((RegisterActivity)mContext).processSimpleLogin() ;
				} 
				

			} catch (JSONException e) {
				// A malformed body, or one missing these keys, closes any Facebook session and
				// reports the error to the calling activity.
				e.printStackTrace();
				FacebookSessionManager.closeSession();
				ToastMsgManager.makeText("Unable to login.");
				if(mContext instanceof LoginActivity) {
					((LoginActivity)mContext).processLoginError();	
				}
				if(mContext instanceof RegisterActivity) {
					((RegisterActivity)mContext).processLoginError();
				}
				if(mContext instanceof MainActivityHolder) {
					((MainActivityHolder)mContext).processLoginError();
				}
			}
		} 
		else {
			// A null response means the request failed: the login is reported as failed.
			ToastMsgManager.makeText("Unable to login.");
			
			if(mContext instanceof MainActivityHolder) {
				((MainActivityHolder)mContext).processLoginError();
			}
			else if(mContext instanceof RegisterActivity) {
				((RegisterActivity)mContext).processLoginError() ;
			}
			else if(mContext instanceof LoginActivity){
				((LoginActivity)mContext).processLoginError();
			}
		}
		
		// Every branch reaches this line, and dismissDialog does nothing when no dialog exists.
		dismissDialog();
	}
	
	private void showDialog() {
		// The null check keeps repeated calls from stacking more than one dialog.
		if (dialog == null) {
			dialog = new ProgressDialog(mContext);
			dialog.setCancelable(false);
			dialog.setMessage("Entering...");
			dialog.show();
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Clearing the field lets a later showDialog create a fresh dialog.
			dialog = null;
		}
	}
}
