/*
 * Shows an email and password form whose button stores both values in Variables. It then starts an
 * ATLogin task against the login endpoint with isFirstLoginViaFacebook set to true.
 */
package com.quaravel.fishpredictor.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.server_api.authorization.ATLogin;

public class FirstLogin extends Fragment implements View.OnClickListener {
    private EditText mFirstLoginEmail;
    private EditText mFirstloginPassw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.firstlogin, container, false);
        Button loginbtn = (Button) v.findViewById(R.id.first_login_btn);
        loginbtn.setOnClickListener(this);
        mFirstLoginEmail = (EditText) v.findViewById(R.id.firstlogin_email);
        mFirstloginPassw = (EditText) v.findViewById(R.id.firstlogin_password);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_login_btn:
                String userEmail = mFirstLoginEmail.getText().toString();
                String password =  mFirstloginPassw.getText().toString();
                // ATLogin's constructor and execute take only the activity and the endpoint, so
                // these values are not handed to it directly.
                Variables.setlUserName(userEmail);
                Variables.setlPassword(password);
                ATLogin atLogin = new ATLogin(getActivity());
                // The flag is set before execute is called so it is already in place when the task
                // starts.
                atLogin.isFirstLoginViaFacebook = true;
                atLogin.execute("https://api.app.example/v1/login");
                break;
        }
    }
}
