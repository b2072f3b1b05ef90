package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Plain stand-in for the Facebook SDK 3 UiLifecycleHelper (the SDK can't be had here): makes an
 * active session if there is none, and while the activity is resumed its callback hears the
 * active session's state changes (a session with a cached token is opened on resume).
 */
public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null)
            Session.setActiveSession(new Session(activity));
    }

    public void onResume() {
        if (callback != null && !Session.helperCallbacks.contains(callback))
            Session.helperCallbacks.add(callback);
        Session session = Session.getActiveSession();
        if (session != null && session.getState() == SessionState.CREATED_TOKEN_LOADED)
            session.openForRead();
    }

    public void onPause() {
        Session.helperCallbacks.remove(callback);
    }

    /** No login activity is started by the stand-in, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
