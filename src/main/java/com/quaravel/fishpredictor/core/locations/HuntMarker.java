/*
 * Pairs a Google Maps marker with the id of the saved location it was drawn for, so a marker click
 * can find that location again.
 */
package com.quaravel.fishpredictor.core.locations;

import com.google.android.gms.maps.model.Marker;

public class HuntMarker {
	private String locationID=null;
	
	public Marker marker;
	
	public void setLocationId(String _locationID) {
		locationID=_locationID;
	}
	public String getLocationId() {
		return locationID;
	}
	
	
}
