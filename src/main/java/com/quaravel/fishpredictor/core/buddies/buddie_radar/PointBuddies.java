/*
 * Holds one radar dot: the buddy's position as a Location, its fill colour and its distance in
 * metres from the user.
 */
package com.quaravel.fishpredictor.core.buddies.buddie_radar;

import android.location.Location;

public class PointBuddies {
	
	public int bckgrd;
	public Location location = new Location("buddies");
	public float distanceToMyLocation;
	
	public PointBuddies(double _lat,double _lng, int _bckgrd, float distance)
	{
		location.setLatitude(_lat);
		location.setLongitude(_lng);
		distanceToMyLocation = distance;
		bckgrd = _bckgrd;
	}	
}
