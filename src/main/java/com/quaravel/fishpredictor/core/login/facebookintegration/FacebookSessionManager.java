/*
 * Static helpers around the Facebook SDK's process-wide active session: closeSession clears the
 * token and unsets the session, isLiveSession reports whether a usable session exists and falls
 * back to one opened from the cached token, and getSession returns the active one.
 */
package com.quaravel.fishpredictor.core.login.facebookintegration;

import android.content.Context;

import com.facebook.Session;

/**
 * This class closes the session for the current logged user from Facebook login
 * 
 * 
 */
public abstract class FacebookSessionManager {
	public static void closeSession() {
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
	}

	public static boolean isLiveSession(Context _context) {
		Session facebookSession = Session.getActiveSession();
		if (facebookSession == null)
			facebookSession = Session.openActiveSessionFromCache(_context);

		boolean returnStatus = false;

		if (facebookSession != null) {
			// Only an opened session, one with an updated token, or one created from a loaded
			// cached token counts as live; every other state, and no session at all, gives false.
			switch (facebookSession.getState()) {
				case OPENED :
				case OPENED_TOKEN_UPDATED :
				case CREATED_TOKEN_LOADED :
					returnStatus = true;
					break;
				default :
					break;
			}
		}
		return returnStatus;
	}

	public static Session getSession() {
		return Session.getActiveSession();
	}
}
