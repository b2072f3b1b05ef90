/*
 * Carries one public water location as plain fields, set by CountyWatersParser or USGSParser from
 * one JSON object; json keeps that object's text so USGSParser.parseCountyWaterJson can rebuild
 * it.
 */
package com.quaravel.fishpredictor.server_api.usgs_async;

public class CountyWater {
	public int id;
	public String active;
	public int county_fips;
	public String county;
	public int district_id;
	public int state_fips;
	public String state;
	public String country;
	public String is_deleted;
	public int timezone;
	public int publicgroup_id;
	public double latitude;
	public double longitude;
	public String site_no;
	public String name;
	public String locationMap;
	public String photo;
	public String slug;
	public String date_added;
	public String type;
	public String json;
}
