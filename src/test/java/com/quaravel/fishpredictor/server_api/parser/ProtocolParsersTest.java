/*
 * Each test builds a protocol object, fetches that protocol's own URL from the server as the user,
 * and passes the body to its parser. The parser fills the list the test handed in; the prognostic
 * parser also records the body, month and year in PredictionData. Setup registers the user,
 * creates one location, keeps its id and saves the login.
 */
package com.quaravel.fishpredictor.server_api.parser;

import static org.junit.Assert.assertEquals;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.core.locations.LocationData;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers PrognosticDownload runs, each on a body the stub server sends to the URL it names. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolParsersTest {

	private static final String EMAIL = "ann@example.com";
	private static final String PASSWORD = "secret1";

	private final AppHost host = new AppHost();
	private int locationId;

	@Before
	public void aUserWithALocation() throws Exception {
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		// The id comes from the server's reply, so the parsed location can be compared with it.
		locationId = new JSONObject(host.call("POST", "/v1/location", EMAIL, PASSWORD,
				"name=Lake+One&latitude=45.1&longitude=-93.2&species_id=5")).getInt("id");
		host.saveLogin(EMAIL, PASSWORD);
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void theLocationsParserReadsTheUsersLocations() {
		List<LocationData> locations = new ArrayList<LocationData>();
		ProtocolReturnLocations protocol = new ProtocolReturnLocations(host.app, locations);
		protocol.getProtocolParser(get(protocol.getURL()));
		assertEquals(1, locations.size());
		LocationData lake = locations.get(0);
		// The fields are joined into one string so a single assertion shows them all; is_deleted
		// is 0 for a live location.
		assertEquals(locationId + " Lake One 45.1 -93.2 0", lake.getId() + " " + lake.getName() + " " + lake.getLatitude()
				+ " " + lake.getLongitude() + " " + lake.getIs_deleted());
	}

	@Test
	public void thePrognosticParserReadsTheCurrentMonthAndKeepsItsBody() {
		List<Prognostic> days = new ArrayList<Prognostic>();
		ProtocolPrognostic protocol = new ProtocolPrognostic(locationId, days);
		String body = get(protocol.getURL());
		protocol.getProtocolParser(body);

		Calendar now = Calendar.getInstance();
		// The parser yields one entry per day of the current month, for example 30 in June. The
		// first date is built as yyyy-MM-01, with %<tm reusing the same Calendar argument.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
		assertEquals(String.format("%tY-%<tm-01", now), days.get(0).getDate());
		// Besides the list, the parser keeps the raw body and the month and year it covers; the
		// month is Calendar's zero-based value.
		assertEquals(body, PredictionData.stringPrognostics);
		assertEquals(now.get(Calendar.MONTH), PredictionData.monthDownloded);
		assertEquals(now.get(Calendar.YEAR), PredictionData.yearDownloaded);
	}

	private String get(String url) {
		return host.call("GET", url.substring(url.indexOf("/v1/")), EMAIL, PASSWORD, null);
	}
}
