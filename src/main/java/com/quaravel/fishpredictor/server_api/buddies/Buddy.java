package com.quaravel.fishpredictor.server_api.buddies;

/**
 * One buddy as the server lists it; callers read and set the public fields directly.
 * distanceFromLocation is in metres, -1 when unknown. The int flags are 1 or 0.
 */
public class Buddy {
	public String fName;
	public String lName;
	public String email;
	public String userId;
	public String status;
	/** The time of the buddy's last position ("location_time"). */
	public String locationTime;
	public double latitude;
	public double longitude;
	public double distanceFromLocation;
	public int is_visible;
	public int can_see;
	public int is_tracking_visibility;
}
