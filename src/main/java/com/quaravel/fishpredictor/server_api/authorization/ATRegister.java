/*
 * Registers a new account by posting the sign-up fields held in Variables, with a fixed
 * createdWith marker and app credentials, from a background thread. On a JSON reply it stores the
 * returned user ID and name, adopts the email and confirmed password as the login credentials,
 * caches them and clears the logout flag. It then either tells the RegisterActivity to finish or,
 * for any other activity, starts a server login. A reply that is not valid JSON is scanned as HTML
 * for <li> error items, which are shown in a long toast. A null reply shows the no-internet
 * message. A progress dialog is shown in onPreExecute and dismissed on every path.
 */
package com.quaravel.fishpredictor.server_api.authorization;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.fromsmt.login.RegisterActivity;
import com.quaravel.fishpredictor.core.login.facebookintegration.FacebookSessionManager;
import com.quaravel.fishpredictor.server_api.ServerApiManager;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ATRegister extends AsyncTask<String, Void, String> {

	private ProgressDialog mDialog;
	private Context mContext;
	
	private RegisterActivity mParent;
	
	/**
	 * The activity is a RegisterActivity, or MainActivityHolder for RegisterEmail (mParent null).
	 */
	public ATRegister(Activity context) {
		mContext = context;
		// mParent is set only for a RegisterActivity, and every mParent callback below is skipped
		// when it is null.
		mParent = context instanceof RegisterActivity ? (RegisterActivity) context : null;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The guard keeps a second call from opening another dialog.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setMessage("Loading...");
			mDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		return loadJSON(urls[0]);
	}

	public String loadJSON(String url) {

		JSONParser jParser = new JSONParser();		
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("firstname", Variables.getgFirstName()));
		params.add(new BasicNameValuePair("lastname", Variables.getgLastName()));
		// The email is sent as the username, and on success the same value becomes the stored
		// login name.
		params.add(new BasicNameValuePair("username", Variables.getgEmail()));
		// The confirmed password is the value sent, and on success it is stored as the login
		// password.
		params.add(new BasicNameValuePair("password", Variables.getgConfirmPassword()));
		params.add(new BasicNameValuePair("birthYear", Variables.getgBirth()));
		params.add(new BasicNameValuePair("sex", Variables.getgSex()));
		params.add(new BasicNameValuePair("createdWith", "fp-android"));
		
		params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		return jParser.InquiryToServerPost(url, params);
	}

	@Override
	protected void onPostExecute(String jsonData) {
	if(jsonData != null) {
		super.onPostExecute(jsonData);

			try {
				JSONObject res = new JSONObject(jsonData);
				
				Variables.setlUserID(res.getString("User ID"));
				Variables.setlFirstLastName(res.getString("First Name")+" "+res.getString("Last Name"));
				ToastMsgManager.makeText("Registration Successfully.");
				// The login credentials are copied here so the cached login and any later login
				// use the new account.
				Variables.setlUserName(Variables.getgEmail());
				Variables.setlPassword(Variables.getgConfirmPassword());
				
				CacheData.saveLoginParams(mContext.getApplicationContext());
				CacheData.setLogoutFlag(mContext.getApplicationContext(), false);
				// The dialog is dismissed before the hand-off, so the final dismissDialog call
				// finds it null and does nothing.
				dismissDialog();
				if (mParent != null) {
					mParent.finishRegister();
				} else {
					// Without a RegisterActivity parent, registration is followed straight away by
					// a login.
					ServerApiManager.loginToSmtServer(mContext);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				FacebookSessionManager.closeSession();
				// The whole raw body is passed on so its HTML list items can be extracted.
				ShowParseError(jsonData);
				if (mParent != null) {
					mParent.registerError();
				}
				dismissDialog();
			}
		}
		else {
			ToastMsgManager.makeText(mContext.getResources().getString(R.string.no_internet));
		}
		// Every path reaches this line, and it is safe to call repeatedly because dismissDialog
		// nulls the field.
		dismissDialog();
	}


	// Collects the <li> items of an HTML error response, skipping "Attribute" entries
	private void ShowParseError(String error) {
		String out = "Error:";
		// The lazy .*? ends each match at the nearest </li>. For example, "<li>Email
		// taken</li><li>Attribute x</li><li>Bad year</li>" gives "Error:\n1. Email taken\n2. Bad
		// year".
		Pattern p = Pattern.compile("<li>(.*?)</li>");
		Matcher m = p.matcher(error);
		int i = 0;
		while (m.find()) {
			if(m.group(1).indexOf("Attribute")==-1) {
				// The counter only goes up for items that are kept, so the numbering has no gaps
				// where items were skipped.
				i++;
				out += "\n" + i + ". " + m.group(1);	
			}
		}
		Toast.makeText(mContext, out, Toast.LENGTH_LONG).show();
	}
	
	private void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

}
