/*
 * The object answers with a GET mode, a fixed URL and headers carrying the login saved in
 * CacheData, not the one held in Variables. getProtocolParser then reads the reply as a JSON array
 * of objects with id, name, latitude and longitude.
 */
package com.quaravel.fishpredictor.server_api.parser;

import android.content.Context;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.core.locations.LocationData;
import com.quaravel.fishpredictor.server_api.prognostic.IOnProtocol;
import com.quaravel.fishpredictor.server_api.prognostic.PrognosticDownload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved user's locations, run by PrognosticDownload: the parser appends them to the given
 * list.
 */
public class ProtocolReturnLocations implements IOnProtocol {

	private Context mContext;
	private List<LocationData> mLocations;

	public ProtocolReturnLocations(Context _context, List<LocationData> _locations) {
		mContext = _context;
		mLocations = _locations;
	}

	@Override
	public int getProtocolMode() {
		return PrognosticDownload.PROTOCOL_GET;
	}

	@Override
	public String getURL() {
		return "https://api.fieldapp.example/v1/location?app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";
	}

	@Override
	public Map<String, String> getHeader() {
		Map<String, String> header = new HashMap<String, String>();
		header.put(KEY_USERNAME, CacheData.getEmail(mContext));
		header.put(KEY_PASSWORD, CacheData.getPassword(mContext));
		return header;
	}

	@Override
	public IOnProtocol getProtocolParser(String messageInJSON) {
		try {
			JSONArray array = new JSONArray(messageInJSON);
			// Locations are appended in array order and entries already in the list stay, so
			// parsing the same reply twice lists each location twice. A JSONException stops the
			// loop and keeps what was added before the bad entry; an unparsable body adds none.
			for (int i = 0; i < array.length(); i++) {
				JSONObject location = array.getJSONObject(i);
				// is_deleted may be missing and then counts as 0; the other four fields are
				// required.
				mLocations.add(new LocationData(location.getInt("id"), location.getString("name"),
						location.getDouble("latitude"), location.getDouble("longitude"),
						location.optInt("is_deleted", 0)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
