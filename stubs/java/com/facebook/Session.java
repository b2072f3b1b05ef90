package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the Facebook SDK 3 Session (the SDK can't be had here; no Facebook account
 * exists). A session opens only for the profile the run gives as system properties
 * fishpredictor.facebook.id (required), .first_name, .last_name, .email, .birthday (MM/dd/yyyy)
 * and .gender; with no id it fails to open (CLOSED_LOGIN_FAILED). An opened session caches its
 * token (the profile id) in SharedPreferences until closeAndClearTokenInformation. State changes
 * reach the callbacks of resumed UiLifecycleHelpers, on the main thread, while it is the active one.
 */
public class Session {
    private static final String PROPERTY = "fishpredictor.facebook.";
    private static final String[] FIELDS = {"id", "first_name", "last_name", "email", "birthday", "gender"};

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /** The callbacks of resumed UiLifecycleHelpers; they follow the active session. */
    static final List<StatusCallback> helperCallbacks = new ArrayList<StatusCallback>();

    private final SharedPreferences tokenCache;
    private SessionState state;

    public Session(Context context) {
        tokenCache = context.getApplicationContext().getSharedPreferences("com.facebook.stand-in", Context.MODE_PRIVATE);
        Map<String, String> profile = profile();
        boolean tokenCached = profile != null && profile.get("id").equals(tokenCache.getString("token", null));
        state = tokenCached ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    /** The profile given by the system properties, keyed by Graph field; null when no id is given. */
    static Map<String, String> profile() {
        String id = System.getProperty(PROPERTY + "id");
        if (id == null || id.isEmpty())
            return null;
        Map<String, String> profile = new HashMap<String, String>();
        for (String field : FIELDS)
            profile.put(field, System.getProperty(PROPERTY + field));
        return profile;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** The active session opened from a cached token of the given profile, or null. */
    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        if (session.state != SessionState.CREATED_TOKEN_LOADED)
            return null;
        setActiveSession(session);
        session.openForRead();
        return session;
    }

    /** Stands in for openForRead(OpenRequest): no login screen, the given profile or a failure. */
    public void openForRead() {
        Map<String, String> profile = profile();
        if (profile != null) {
            tokenCache.edit().putString("token", profile.get("id")).commit();
            setState(SessionState.OPENED, null);
        } else {
            setState(SessionState.CLOSED_LOGIN_FAILED,
                    new Exception("No Facebook profile given (system property " + PROPERTY + "id)"));
        }
    }

    public void closeAndClearTokenInformation() {
        tokenCache.edit().remove("token").commit();
        setState(SessionState.CLOSED, null);
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    /** No login activity is started by the stand-in, so no result is its own. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void setState(final SessionState newState, final Exception exception) {
        state = newState;
        if (this != activeSession)
            return;
        final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(helperCallbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : callbacks)
                    callback.call(Session.this, newState, exception);
            }
        });
    }
}
