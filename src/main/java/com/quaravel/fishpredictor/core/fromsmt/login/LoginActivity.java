/*
 * Screen for logging in with email and password. onClick checks the fields, puts them into
 * Variables and starts the server login. That login ends by calling processLoginError or
 * processSimpleLogin.
 */
package com.quaravel.fishpredictor.core.fromsmt.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.server_api.ServerApiManager;

/**
 * Email and password login. ATLogin reports back: on success the login is saved and
 * MainActivityHolder opens, which logs in from the saved login; on an error the form stays.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText mEmail;
	private EditText mPassword;
	private Button mLoginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Toasts shown on this screen need the manager tied to this activity.
		ToastMsgManager.initToastMsgManager(this);

		mEmail = (EditText) findViewById(R.id.etEmail_AL);
		mPassword = (EditText) findViewById(R.id.etPassword_AL);
		mLoginButton = (Button) findViewById(R.id.btnLogin_AL);
		mLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the email is trimmed, so a password with spaces around it is sent exactly as typed.
		String email = mEmail.getText().toString().trim();
		String password = mPassword.getText().toString();
		if (email.length() == 0 || password.length() == 0) {
			ToastMsgManager.makeText("Some fields are invalid please verify your inputs.");
			return;
		}
		// The button stays disabled until processLoginError turns it back on, so a second tap
		// cannot start a second login.
		mLoginButton.setEnabled(false);
		// The credentials must be in Variables before the server call, and saveLoginParams later
		// writes these same values to storage.
		Variables.setlUserName(email);
		Variables.setlPassword(password);
		ServerApiManager.loginToSmtServer(this);
	}

	public void processLoginError() {
		mLoginButton.setEnabled(true);
	}

	public void processSimpleLogin() {
		CacheData.saveLoginParams(getApplicationContext());
		// Clearing the logout flag marks the user as logged in from now on.
		CacheData.setLogoutFlag(getApplicationContext(), false);

		Intent intent = new Intent(this, MainActivityHolder.class);
		// Clearing the task removes this screen and the welcome screen, so Back cannot return to
		// them after login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
