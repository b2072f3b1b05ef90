package com.quaravel.fishpredictor.core.fromsmt.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;

/**
 * The logged-out landing screen: one way to log in (LoginActivity), one to sign up
 * (RegisterActivity).
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ToastMsgManager.initToastMsgManager(this);

		findViewById(R.id.btnLogin_AW).setOnClickListener(this);
		findViewById(R.id.btnRegister_AW).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLogin_AW) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, RegisterActivity.class));
		}
	}
}
