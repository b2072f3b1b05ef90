package com.quaravel.fishpredictor.server_api.locations;

import android.app.Activity;
import android.content.Context;

import com.quaravel.fishpredictor.Variables;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps Variables.myCurrentLocation at the user's latest position and, while a map screen is open
 * (between registerUpdater and unregisterUpdater), uploads each new position with
 * ATAddCurrentLocation so that buddies see it.
 */
public class CurrentLocationUpdater {

	private static final String POSITION_URL = "https://api.buddy-service.example/v1/position";

	private boolean mRegistered;

	/** The screen's activity; uploads use the context that updateMyLocation is given. */
	public CurrentLocationUpdater(Activity _activity) {
	}

	public void registerUpdater() {
		mRegistered = true;
	}

	public void unregisterUpdater() {
		mRegistered = false;
	}

	public void updateMyLocation(Context _context, LatLng _position) {
		Variables.myCurrentLocation.setLatitude(_position.latitude);
		Variables.myCurrentLocation.setLongitude(_position.longitude);
		if (mRegistered && Variables.isInternetConnected(_context)) {
			new ATAddCurrentLocation(_context, _position).execute(POSITION_URL);
		}
	}
}
