package com.quaravel.fishpredictor.core.locations;

/**
 * One of the user's saved locations, as the server lists it. is_deleted is 1 for a location the
 * server marks as deleted; the map shows only those with 0.
 */
public class LocationData {

	private int id;
	private String name;
	private double latitude;
	private double longitude;
	private int is_deleted;

	public LocationData(int _id, String _name, double _latitude, double _longitude, int _is_deleted) {
		id = _id;
		name = _name;
		latitude = _latitude;
		longitude = _longitude;
		is_deleted = _is_deleted;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getIs_deleted() {
		return is_deleted;
	}
}
