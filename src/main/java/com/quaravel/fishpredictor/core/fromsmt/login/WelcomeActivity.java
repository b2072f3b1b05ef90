/*
 * Landing screen for users who are not logged in. Each button starts a different activity, and all
 * four buttons share one click handler that tells them apart by view id.
 */
package com.quaravel.fishpredictor.core.fromsmt.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;

/**
 * The logged-out landing screen: one way to log in (LoginActivity), one to sign up
 * (RegisterActivity), the login screen with Facebook sign-in (MainActivityHolder's "Login" extra)
 * and the saved predictions.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ToastMsgManager.initToastMsgManager(this);

		findViewById(R.id.btnLogin_AW).setOnClickListener(this);
		findViewById(R.id.btnRegister_AW).setOnClickListener(this);
		findViewById(R.id.btnFacebook_AW).setOnClickListener(this);
		findViewById(R.id.btnSavedPredictions_AW).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id other than login, Facebook and saved predictions falls to the last branch, so the
		// register button opens RegisterActivity.
		if (v.getId() == R.id.btnLogin_AW) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.btnFacebook_AW) {
			// The "Login" extra set to true is what sends MainActivityHolder to its login path.
			startActivity(new Intent(this, MainActivityHolder.class).putExtra("Login", true));
		} else if (v.getId() == R.id.btnSavedPredictions_AW) {
			// The "fragmentName" extra names the fragment that FragmentsActivityActionBar should
			// show.
			startActivity(new Intent(this, FragmentsActivityActionBar.class).putExtra("fragmentName", "SavedPrediction"));
		} else {
			startActivity(new Intent(this, RegisterActivity.class));
		}
	}
}
