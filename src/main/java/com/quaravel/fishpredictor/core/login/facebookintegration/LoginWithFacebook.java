/*
 * Login screen fragment hosted by MainActivityHolder. It inflates the login layout, wires the
 * sign-up, forgot-password, saved-prediction and login clicks, and reports itself as the caller
 * fragment both when its view is built and on every resume. Any Facebook session is closed
 * whenever the view is created. On login it checks the two fields, clears cached prediction calls
 * when the credentials differ from the stored ones, saves them in Variables and hands off to
 * ServerApiManager. A Google Analytics screen view is sent on each resume.
 */
package com.quaravel.fishpredictor.core.login.facebookintegration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.login.ForgotPassword;
import com.quaravel.fishpredictor.core.registration.RegisterEmail;
import com.quaravel.fishpredictor.server_api.ServerApiManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Represents the login screen of the application. A registered user can login
 * with his/her user name and password on server. The Sign Up button opens the
 * registration, the Forgot Password button opens the password recovery and the
 * Saved Prediction button opens the saved predictions.
 * 
 */

public class LoginWithFacebook extends Fragment {

    /**
     * Set in onAttach, which the framework calls before onCreate, so onCreate can already pass it
     * to GoogleAnalytics.
     */
    private Activity mActivity;
    private EditText mUserNameTv;
    private EditText mPasswordTv;
    private TextView tvSavedPrediction;

    private Tracker tracker;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
        tracker = analytics.getTracker("UA-0000000-0");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen-name field is set on the tracker before the app-view hit is built, so the hit
        // carries this screen's name.
        tracker.set("&cd", "°ANDROID_Login");
        tracker.send(MapBuilder.createAppView().build());

        // The cast requires the host to be MainActivityHolder; repeating the call here makes the
        // caller fragment LOGIN again each time this screen comes back to the foreground.
        MainActivityHolder activity = (MainActivityHolder)getActivity();
        activity.setCallerFragment(FragmentId.LOGIN);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both text fields come from onCreateView, which runs before onPause, and the keyboard is
        // hidden for each so it does not stay open after the screen leaves.
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUserNameTv.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mPasswordTv.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        View v = _inflater.inflate(R.layout.login_screen, _container, false);

        setViewClickListener(v);

        mUserNameTv = (EditText)v.findViewById(R.id.etEmail_LS);
        mPasswordTv = (EditText)v.findViewById(R.id.etPassword_LS);
        tvSavedPrediction = (TextView)v.findViewById(R.id.SavedPrediction_LS);

        MainActivityHolder activity = (MainActivityHolder)getActivity();
        activity.setCallerFragment(FragmentId.LOGIN);

        // Every time the view is built, any active Facebook session is closed and its token
        // cleared, so this screen starts with no Facebook login in place.
        FacebookSessionManager.closeSession();

        tvSavedPrediction.setOnClickListener(clickSavePredic);
        return v;
    }

    private void setViewClickListener(View _view) {

        TextView tvSignUp = (TextView)_view.findViewById(R.id.SignUp_LS);
        TextView tvForgotPassword = (TextView)_view.findViewById(R.id.ForgotPass_LS);
        Button btLogin = (Button)_view.findViewById(R.id.btnLogin_LS);

        tvSignUp.setOnClickListener(clickSignUp);
        tvForgotPassword.setOnClickListener(clickForgotPassword);
        btLogin.setOnClickListener(clickLogin);
    }

    private boolean isEmptyLoginFields(String _userName, String _password) {
        return (_userName.equals("") || _password.equals(""));
    }

    /**
     * True when either value differs from the credentials stored in Variables; for example, the
     * same user name with a new password still counts as a new user.
     */
    private boolean isNewUser(String _userName, String _password) {
        return !(_userName.equals(Variables.getlUserName()) && _password.equals(Variables.getlPassword()));
    }

    private void clearUserDataInCache() {
        CacheData.clearCallsPredict(getActivity().getApplicationContext());
    }

    /**
     * Starts FragmentsActivityActionBar with the extra fragmentName set to SavedPrediction, then
     * finishes the host activity so it is not left behind the new screen.
     */
    private final void showSavedPrediction() {
        Intent intentSavedPrediction = new Intent(getActivity(), FragmentsActivityActionBar.class);
        intentSavedPrediction.putExtra("fragmentName", "SavedPrediction");
        startActivity(intentSavedPrediction);
        getActivity().finish();
    }

    private View.OnClickListener clickSignUp = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MainActivityHolder activity = (MainActivityHolder)getActivity();
            activity.showFragment(new RegisterEmail());
        }
    };

    private View.OnClickListener clickSavePredic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showSavedPrediction();
        }
    };

    private View.OnClickListener clickForgotPassword = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MainActivityHolder activity = (MainActivityHolder)getActivity();
            activity.showFragment(new ForgotPassword());
        }
    };

    private View.OnClickListener clickLogin = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A blank field stops the login with a toast; otherwise changed credentials first
            // clear the cached prediction calls, then the typed values are stored in Variables and
            // the server login is started.
            String login = mUserNameTv.getText().toString(), passw = mPasswordTv.getText().toString();
            if (!isEmptyLoginFields(login, passw)) {

                if (isNewUser(login, passw)) {
                    clearUserDataInCache();
                }

                Variables.setlUserName(mUserNameTv.getText().toString());
                Variables.setlPassword(mPasswordTv.getText().toString());

                ServerApiManager.loginToSmtServer(getActivity());

            }
            else {
                ToastMsgManager.makeText("Some fields are invalid please verify your inputs.");
            }
        }
    };
}
