/*
 * Holder activity for login flow. It acts on navigation extras or, if there are none, tries the
 * cached credentials and otherwise logs out to the welcome screen. Every lifecycle call is
 * forwarded to a Facebook UiLifecycleHelper so that session changes reach onSessionStateChange.
 * processFacebookLogin then chooses between registration, first login and a credential login based
 * on the static callerFragment. Screens are swapped in one frame with replace transactions, and
 * currentFragment records the last one requested.
 */
package com.quaravel.fishpredictor.core.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Window;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.fly_out_menu.FlyOutMenu;
import com.quaravel.fishpredictor.core.fromsmt.login.WelcomeActivity;
import com.quaravel.fishpredictor.core.login.FirstLogin;
import com.quaravel.fishpredictor.core.login.facebookintegration.FacebookRequestManager;
import com.quaravel.fishpredictor.core.login.facebookintegration.FacebookSessionManager;
import com.quaravel.fishpredictor.core.login.facebookintegration.FragmentId;
import com.quaravel.fishpredictor.core.login.facebookintegration.LoginWithFacebook;
import com.quaravel.fishpredictor.core.login.facebookintegration.UserData;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.registration.RegisterEmail;
import com.quaravel.fishpredictor.server_api.ServerApiManager;
import com.quaravel.fishpredictor.server_api.authorization.ATLogin;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

public class MainActivityHolder extends FragmentActivity implements
		IFragmentReplacer {
	private static String TAG = "MainActivityHolder";
	private UiLifecycleHelper uiHelper;
	/**
	 * True only between onResume and onPause, so session changes that arrive while the activity is
	 * paused are ignored.
	 */
	private boolean isResumed = false;
	
	/**
	 * Static, so it outlives activity instances. setCallerFragment sets it before a Facebook
	 * login, and processFacebookLogin reads it; values other than REGISTRATION and LOGIN make that
	 * method do nothing.
	 */
	private static int callerFragment;
	
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must exist and receive onCreate before any of the lifecycle forwards below
		// call into it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.holder_screens);
		// The cached login below may already show a message, before onResume.
		ToastMsgManager.initToastMsgManager(this);
		
		
		// The Home, Logout and Login extras take priority; a cached login is attempted only when
		// none is present.
		if(!isIntentHasData() ){
			Log.v(TAG,"trying to confirm login");
			tryLoginWithCache();
		}
	}
	
	private void tryLoginWithCache() {
		CacheData.loadLoginUser(this.getApplicationContext());
		
		// An empty user name or password means there is no usable cached login, so the user is
		// logged out to the welcome screen instead of being sent to the server.
		if(!Variables.getlUserName().equals("") && !Variables.getlPassword().equals("")){
			clearBackStack();
			ServerApiManager.loginToSmtServer(this);
		}else{
			logout();
		}
		
	}

	private void LoginSuccess() {
		ServerApiManager.getLocations(this, this);
	}

	
	/**
	 * Checks Home, Logout and Login in that order and acts only on the first one found. If several
	 * extras are set, only the first action runs. Returns false when none is set.
	 */
	private boolean isIntentHasData(){
		if(getIntent().getBooleanExtra("Home", false)){
			clearBackStack();
			showFragmentBack(new FlyOutMenu());
			return true;
		}
		
		if(getIntent().getBooleanExtra("Logout", false)){
			logout();
			return true;
		}
		
		if(getIntent().getBooleanExtra("Login", false)){
			clearBackStack();
			showFragment(new LoginWithFacebook());
			return true;
		}
		
		return false;
	}
	
	/**
	 * Offline, it falls back to the cached login. Online, a set logout flag shows the login
	 * screen, and a live Facebook session plus saved login params shows FlyOutMenu. If neither
	 * holds, nothing changes.
	 */
	private void isLoginSessionActive(){
		Log.v("isLoginSessionActive","trying");	
		// check internet connection firstly
		if(isInternetConnected()){
			Log.v("isLoginSessionActive","trying1");	
			if(CacheData.getLogoutFlag(this.getApplicationContext()))
			{
				clearBackStack();
				showFragment(new LoginWithFacebook());
			}
			else
			{
				Log.v("isLoginSessionActive","trying2");	
				if(FacebookSessionManager.isLiveSession(this.getApplicationContext()) && CacheData.isLoginParamsExists(this.getApplicationContext()))
				{
					//User have active session
					clearBackStack();
					showFragment(new FlyOutMenu());
				}
			}
		}else{
			Log.v("isLoginSessionActive","trying3");	
			//Try to login with cached credentials
			tryLoginWithCache();
		}
	}
		
	/**
	 * The user id and password are cleared before saveLoginParams runs. NEW_TASK together with
	 * CLEAR_TASK makes WelcomeActivity the only activity in a fresh task, which removes this one.
	 */
	public void logout(){
		Variables.setlUserID("");
		Variables.setlPassword("");
		CacheData.saveLoginParams(getApplicationContext());
		FacebookSessionManager.closeSession();
		clearBackStack();
		PredictionData.clearLocationList();
		
		Intent intent = new Intent(this,WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		isResumed = true;
		// Rebinds the toast helper to this activity on every resume. The location mode is reset so
		// that neither saved-prediction nor current-location is flagged.
		ToastMsgManager.initToastMsgManager(this);
		Variables.setDefaultLocationFlag();
		
		CacheData.loadLoginUser(this);
		
		getSupportFragmentManager();
		firstload = false;
		
	}
	
	
	boolean firstload = true;
	private boolean must_reload = false;

	@Override
	public void onPause() {
		super.onPause();

		uiHelper.onPause();
		isResumed = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
		
		// The result goes both to the helper and directly to the session held by
		// FacebookSessionManager.
		FacebookSessionManager.getSession().onActivityResult(this, requestCode, resultCode, data);		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		getSupportFragmentManager();
		
		must_reload = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// User data is requested only while the activity is resumed and the session is open;
		// closed, failed and opening states do nothing.
		if (isResumed && state.isOpened()) {
			FacebookRequestManager.getUserData(session, this);
		}
	}
	
	public void processFacebookLogin(UserData _userData){
		
		// For registration, the Facebook data is attached to a new RegisterEmail screen and
		// nothing is sent to the server here.
		if(callerFragment == FragmentId.REGISTRATION){
		 
			 RegisterEmail registerEmail = new RegisterEmail();
			 registerEmail.setExtraObject(_userData);
			 
			 showFragment(registerEmail);
		}else if(callerFragment == FragmentId.LOGIN){
			// FirstLogin's ATLogin saves this id as the linked one.
			Variables.setFacebook_id(_userData.facebook_id);
			// Check saved Facebook ID from cache
			String facebookId = CacheData.getSavedFacebookId(getApplicationContext());
			if(facebookId == ""){
				// Without stored login params the user has to log in by email through FirstLogin.
				// Otherwise the stored email and password are sent with isFacebookLogin set.
				if(CacheData.isLoginParamsExists(this.getApplicationContext()) == false){
					showFragment(new FirstLogin());
				}else{
					Variables.setlUserName(CacheData.getEmail(getApplicationContext()));
					Variables.setlPassword(CacheData.getPassword(getApplicationContext()));
					ATLogin atLogin = new ATLogin(this);
					atLogin.isFacebookLogin = true;
					atLogin.execute("https://api.fieldapp.example/v1/login");
				}
			}else{
				// A cached id that matches the account Facebook returned logs in with the stored
				// credentials. A different Facebook account is sent to FirstLogin instead.
				if(facebookId.equals(_userData.facebook_id)){
					Variables.setlUserName(CacheData.getEmail(getApplicationContext()));
					Variables.setlPassword(CacheData.getPassword(getApplicationContext()));
					ATLogin atLogin = new ATLogin(this);
					atLogin.isFacebookLogin = true;
					atLogin.execute("https://api.fieldapp.example/v1/login");
				}else{
					showFragment(new FirstLogin());
				}
			}
		}
	}
	
	public void processSimpleLogin(){
		ServerApiManager.getLocations(this, this);
		
	}
	
	public static void setCallerFragment(int fragmentId){
		callerFragment = fragmentId;
	}
	
	public void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		// popBackStack only queues a pop, so the count stays the same during the loop and one pop
		// is queued per entry; for example, 3 entries queue 3 pops.
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i)
		{
			fm.popBackStack();
		}
	}

	Fragment currentFragment;
	public  Fragment currentFragment() {
		return currentFragment;
	}
	
	@Override
	public void showFragment(Fragment fragment) {
		if (!isFinishing())
		{
			// currentFragment is assigned before the commit, so currentFragment() reports the new
			// screen immediately, even though the transaction runs later.
			currentFragment = fragment;
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out)						
					.replace(R.id.frameHolder_HS, fragment)
					.commitAllowingStateLoss();
		}
	}
	
	public void processLoginError(){
		
		// A failed login still ends on FlyOutMenu, with the back stack cleared first.
		clearBackStack();
		showFragmentBack(new FlyOutMenu());
		
	}
	
	public void showFragmentBack(Fragment fragment) {
		if (!isFinishing())
		{
			currentFragment = fragment;
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.zoom_right_in,
							R.anim.zoom_right_out)
					.replace(R.id.frameHolder_HS, fragment)
					.commitAllowingStateLoss();
		}
	}
	
	
	public  boolean isInternetConnected()
	{
		boolean isWifiConnected, isMobileConnected;

	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    isWifiConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

	    isMobileConnected = false;
	    try {
	    	activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	// A null mobile NetworkInfo throws here, and the catch leaves mobile counted as
	    	// disconnected.
	    	isMobileConnected = activeNetwork.isConnectedOrConnecting();
	    }catch(Exception ee){
	    	ee.printStackTrace();
	    }

	    return isWifiConnected || isMobileConnected;
	}
}
