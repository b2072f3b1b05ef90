package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

/**
 * Plain stand-in for the Facebook SDK 3 LoginButton (the SDK can't be had here): a click opens the
 * active session (a new one when there is none or it is closed) for the profile the run gives;
 * see Session.
 */
public class LoginButton extends Button {
    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0)
            setText("Log in with Facebook");
    }

    /** The stand-in's profile holds every field, so the permissions change nothing. */
    public void setReadPermissions(List<String> permissions) {
    }

    @Override
    public boolean performClick() {
        Session session = Session.getActiveSession();
        if (session == null || session.getState().isClosed()) {
            session = new Session(getContext());
            Session.setActiveSession(session);
        }
        if (!session.isOpened())
            session.openForRead();
        return super.performClick();
    }
}
