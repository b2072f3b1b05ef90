// Stands in for the place search service and the app's public-waters and stream-gauge backend,
// which the project can't reach: searches over small data files shipped here, and gauge
// readings computed from the site and the time.
package com.quaravel.fishpredictor.stubserver;

import static com.quaravel.fishpredictor.stubserver.StubServer.json;
import static com.quaravel.fishpredictor.stubserver.StubServer.obj;
import static com.quaravel.fishpredictor.stubserver.StubServer.round;

import com.quaravel.fishpredictor.stubserver.StubServer.BadRequest;
import com.quaravel.fishpredictor.stubserver.StubServer.Req;
import com.quaravel.fishpredictor.stubserver.StubServer.Res;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** places.tsv (name, state, lat, lon) and waters.tsv (name, state, state_fips, county, county_fips, site_no, lat, lon, type). */
final class Waters {

	private final List<String[]> places = StubServer.table("places.tsv");
	private final List<String[]> waters = StubServer.table("waters.tsv");
	private final String loadedAt = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

	Res handle(Req r) {
		switch (r.path) {
		case "/maps/api/place/autocomplete/json":
			return autocomplete(r.need("input"));
		case "/maps/api/place/details/json":
			return details(r.need("reference"));
		case "/v1/publiclocation":
			return publicWaters(r);
		case "/v1/usgs":
			return readings(r.need("siteno"));
		default:
			return json(404, obj("error", "No such path: " + r.path));
		}
	}

	// ---------------------------------------------------------------- places

	private static String description(String[] p) {
		return p[0] + ", " + p[1] + ", United States";
	}

	/** Places whose description has, for every word typed, a word starting with it (at most 5). */
	private Res autocomplete(String input) {
		String[] typed = input.toLowerCase(Locale.US).split("[\\s,]+");
		List<Object> predictions = new ArrayList<>();
		// Unlike the public place search, candidates come only from places.tsv and are tried in
		// file order; the first five matches are kept, and every place is described as being in
		// the United States.
		for (int i = 0; i < places.size() && predictions.size() < 5; i++) {
			List<String> words = List.of(description(places.get(i)).toLowerCase(Locale.US).split("[\\s,]+"));
			boolean all = true;
			for (String t : typed) {
				all &= t.isEmpty() || words.stream().anyMatch(w -> w.startsWith(t));
			}
			if (all) {
				// The reference is "place-" plus the 1-based row number, which details turns back
				// into a row index; the real service hands out opaque tokens instead.
				predictions.add(obj("description", description(places.get(i)), "reference", "place-" + (i + 1),
						"types", List.of("locality", "political", "geocode")));
			}
		}
		return json(200, obj("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK"));
	}

	private Res details(String reference) {
		int i;
		try {
			i = Integer.parseInt(reference.replace("place-", "")) - 1;
		} catch (NumberFormatException e) {
			i = -1;
		}
		if (i < 0 || i >= places.size()) {
			return json(200, obj("status", "NOT_FOUND"));
		}
		String[] p = places.get(i);
		Map<String, Object> location = obj("lat", Double.parseDouble(p[2]), "lng", Double.parseDouble(p[3]));
		return json(200, obj("result", obj("name", p[0], "formatted_address", description(p),
				"geometry", obj("location", location)), "status", "OK"));
	}

	// ---------------------------------------------------------------- public waters

	private Res publicWaters(Req r) {
		String name = r.get("name");
		int limit = r.intParam("limit", 100);
		int state = r.intParam("state_fips", -1);
		int county = r.intParam("county_fips", -1);
		if ((name == null || name.trim().isEmpty()) && state < 0) {
			throw new BadRequest("name or state_fips is required");
		}
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < waters.size() && list.size() < limit; i++) {
			String[] w = waters.get(i);
			boolean match = name != null && !name.trim().isEmpty()
					? w[0].toLowerCase(Locale.US).contains(name.trim().toLowerCase(Locale.US))
					: Integer.parseInt(w[2]) == state && (county < 0 || Integer.parseInt(w[4]) == county);
			if (match) {
				list.add(water(i));
			}
		}
		return json(200, list);
	}

	private Map<String, Object> water(int i) {
		String[] w = waters.get(i);
		double lon = Double.parseDouble(w[7]);
		Map<String, Object> o = obj("id", i + 1, "name", w[0], "site_no", w[5], "type", w[8], "active", "1",
				"is_deleted", "0", "country", "US", "state", w[1], "state_fips", Integer.parseInt(w[2]),
				"county", w[3], "county_fips", Integer.parseInt(w[4]), "district", Integer.parseInt(w[2]));
		o.putAll(obj("timezone", Sky.zoneHours(lon), "publicgroup_id", w[8].equals("Lake") ? 2 : 1,
				"latitude", Double.parseDouble(w[6]), "longitude", lon, "locationMap", "", "photo", "",
				"slug", w[0].toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-") + "-" + w[5], "date_added", loadedAt));
		return o;
	}

	// ---------------------------------------------------------------- gauge readings

	/**
	 * Readings of a site for the current 15-minute interval: streams give discharge, gage height
	 * (from a rating curve) and water temperature; lakes give gage height and water temperature.
	 * Each site's size comes from its number; flows follow the season and drift through the day.
	 */
	private Res readings(String siteNo) {
		String[] w = null;
		for (String[] row : waters) {
			if (row[5].equals(siteNo.trim())) {
				w = row;
			}
		}
		if (w == null) {
			return json(404, obj("error", "Unknown site " + siteNo));
		}
		double lat = Double.parseDouble(w[6]);
		double lon = Double.parseDouble(w[7]);
		// Values are computed from the site number and the clock, not measured. The site's local
		// time is UTC plus the longitude offset, with no daylight saving, so a given site gives
		// the same readings for the whole of each 15-minute slot.
		LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).plusHours(Sky.zoneHours(lon));
		now = now.withMinute(now.getMinute() / 15 * 15).withSecond(0).withNano(0);
		long slot = now.toEpochSecond(ZoneOffset.UTC) / 900;
		Random site = new Random(Long.parseLong(w[5]));
		double size = site.nextDouble();
		double phase = site.nextDouble() * 2 * Math.PI;
		int doy = LocalDate.from(now).getDayOfYear() - (lat < 0 ? 182 : 0);
		double hour = now.getHour() + now.getMinute() / 60.0;
		double waterTemp = Math.max(0.1, 27 - 0.0075 * lat * lat + 0.2 * Math.abs(lat) * Math.sin(2 * Math.PI * (doy - 110) / 365.25)
				+ 1.2 * Math.sin(2 * Math.PI * (hour - 10) / 24));
		String time = now.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		Map<String, Object> variables = new LinkedHashMap<>();
		double gage;
		if (w[8].equals("Lake")) {
			gage = 5 + size * 15 + 1.5 * Math.sin(2 * Math.PI * (doy - 80) / 365.25) + 0.05 * Math.sin(slot / 48.0 + phase);
		} else {
			double flow = 20 * Math.pow(10, size * 2.5) * (1 + 0.6 * Math.cos(2 * Math.PI * (doy - 130) / 365.25))
					* (1 + 0.04 * Math.sin(2 * Math.PI * hour / 24 + phase)) * (1 + 0.05 * Math.sin(slot / 96.0 + phase));
			variables.put("00060", variable("Streamflow, ft3/s", "Discharge, cubic feet per second", "ft3/s",
					Math.round(flow), time));
			gage = 0.8 * Math.pow(flow, 0.38);
		}
		variables.put("00065", variable("Gage height, ft", "Gage height, feet", "ft", round(gage, 2), time));
		variables.put("00010", variable("Temperature, water, deg C", "Temperature, water, degrees Celsius", "deg C",
				round(waterTemp, 1), time));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put(w[5], obj("name", w[0].toUpperCase(Locale.US) + ", " + w[1], "latitude", w[6], "longitude", w[7],
				"variables", variables));
		return json(200, obj("data", data));
	}

	private static Map<String, Object> variable(String name, String description, String unit, Object value, String time) {
		return obj("variableName", name, "variableDescription", description, "unitAbbreviation", unit,
				"value", String.valueOf(value), "dateTime", time);
	}
}
