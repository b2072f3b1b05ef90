/*
 * Turns the text of a JSON array reply into a list of CountyWater objects, one per array element,
 * for the location queries. parse first converts the text with parseToJson, which also stores the
 * raw reply in PredictionData.stringPrognostics, then fills the reused list in
 * parseJsonToCountyWater. Failures are logged rather than thrown, so callers get a list back
 * instead of an exception.
 */
package com.quaravel.fishpredictor.server_api.usgs_async;

import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.base.IParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CountyWatersParser implements IParser {

	private final String JSON_KEY_id = "id";
	private final String JSON_KEY_publicgroup_id = "publicgroup_id";
	private final String JSON_KEY_name = "name";
	private final String JSON_KEY_slug = "slug";
	private final String JSON_KEY_site_no = "site_no";
	private final String JSON_KEY_latitude = "latitude";
	private final String JSON_KEY_longitude = "longitude";
	private final String JSON_KEY_timezone = "timezone";
	private final String JSON_KEY_type = "type";
	private final String JSON_KEY_district = "district";
	private final String JSON_KEY_county = "county";
	private final String JSON_KEY_county_fips = "county_fips";
	private final String JSON_KEY_country = "country";
	private final String JSON_KEY_state = "state";
	private final String JSON_KEY_state_fips = "state_fips";
	private final String JSON_KEY_photo = "photo";
	private final String JSON_KEY_locationMap = "locationMap";
	private final String JSON_KEY_date_added = "date_added";
	private final String JSON_KEY_is_deleted = "is_deleted";
	private final String JSON_KEY_active = "active";

	/**
	 * There is one list per parser, cleared and refilled on each successful parse and returned
	 * itself, so a second parse changes any list a caller kept.
	 */
	private ArrayList<CountyWater> mCountyWaters = new ArrayList<CountyWater>();

	/**
	 * On null, empty or invalid text the list is returned untouched: empty the first time, or
	 * holding the previous result if the parser is reused.
	 */
	public ArrayList<CountyWater> parse (String _json) {
		JSONArray result = parseToJson(_json);
		parseJsonToCountyWater(result);
		return mCountyWaters;
	}

	public JSONArray parseToJson (String data) {
        if(data == null || data.length() == 0) {
            return null;
        }

        // Stored before parsing, so the shared field holds the reply even when it is not a valid
        // array.
        PredictionData.stringPrognostics = data;
        JSONArray obj = null;

        try {
            obj = new JSONArray(data);
        } catch(JSONException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

	public void parseJsonToCountyWater (JSONArray obj) {
		if(obj == null) {
			return;
		}
		try {
			// Cleared only once a valid array exists, which is why a failed parse keeps the old
			// entries.
			mCountyWaters.clear();

			// A missing key or wrong type on any element throws out of the loop, keeping entries
			// already added; if the third element lacks slug, the list holds just two.
			for(int i = 0; i < obj.length(); i++) {
				CountyWater countyWater = new CountyWater();
				countyWater.id = obj.getJSONObject(i).getInt(JSON_KEY_id);
				countyWater.active = obj.getJSONObject(i).getString(JSON_KEY_active);
				countyWater.county_fips = obj.getJSONObject(i).getInt(JSON_KEY_county_fips);
				countyWater.county = obj.getJSONObject(i).getString(JSON_KEY_county);
				// The reply's district key is stored as district_id.
				countyWater.district_id = obj.getJSONObject(i).getInt(JSON_KEY_district);
				countyWater.state_fips = obj.getJSONObject(i).getInt(JSON_KEY_state_fips);
				countyWater.state = obj.getJSONObject(i).getString(JSON_KEY_state);
				countyWater.country = obj.getJSONObject(i).getString(JSON_KEY_country);
				countyWater.is_deleted = obj.getJSONObject(i).getString(JSON_KEY_is_deleted);
				countyWater.timezone = obj.getJSONObject(i).getInt(JSON_KEY_timezone);
				countyWater.publicgroup_id = obj.getJSONObject(i).getInt(JSON_KEY_publicgroup_id);
				countyWater.latitude = obj.getJSONObject(i).getDouble(JSON_KEY_latitude);
				countyWater.longitude = obj.getJSONObject(i).getDouble(JSON_KEY_longitude);
				countyWater.site_no = obj.getJSONObject(i).getString(JSON_KEY_site_no);
				countyWater.name = obj.getJSONObject(i).getString(JSON_KEY_name);
				countyWater.locationMap = obj.getJSONObject(i).getString(JSON_KEY_locationMap);
				countyWater.photo = obj.getJSONObject(i).getString(JSON_KEY_photo);
				countyWater.slug = obj.getJSONObject(i).getString(JSON_KEY_slug);
				countyWater.date_added = obj.getJSONObject(i).getString(JSON_KEY_date_added);
				countyWater.type = obj.getJSONObject(i).getString(JSON_KEY_type);
				countyWater.json = obj.getJSONObject(i).toString();
				mCountyWaters.add(countyWater);
			}

		} catch(JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
