/*
 * Robolectric tests of the weather screens. Tests that need the app call startAtMenu themselves,
 * which registers a user with one location, keeps its id, saves the login and starts the app.
 * Picking that location from the Weather dialog opens its forecast; one test steps into a day's
 * hours and across days, and another breaks the server address to check the failure path. The
 * private parser is also invoked by reflection to check that a first day before today is dropped,
 * and compass names are converted to degrees.
 */
package com.quaravel.fishpredictor.core.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.ServerAddress;
import com.quaravel.fishpredictor.server_api.weather.ATWeatherDownload;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: the weather of a location from the menu, its days and a day's hours. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WeatherTest {

	private final AppHost host = new AppHost();
	/**
	 * For example, 2014-07-05 is shown as "Saturday, Jul 5".
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, MMM d", Locale.US);
	private String locationId;

	@After
	public void close() {
		host.close();
	}

	private void startAtMenu() {
		host.register("Ann", "Lee", "ann@example.com", "secret1");
		// The new location's id is cut from the server's JSON reply. (?s) lets .* run across
		// lines, and group 1 holds the digits after "id":, so {"id": 12, ...} gives "12".
		locationId = host.call("POST", "/v1/location", "ann@example.com", "secret1",
				"name=Lake+One&latitude=45.1&longitude=-93.2&species_id=5").replaceAll("(?s).*\"id\":\\s*(\\d+).*", "$1");
		host.saveLogin("ann@example.com", "secret1");
		host.start();
	}

	private void pickLocationForWeather() {
		host.tap("Weather");
		// The first row of the chooser dialog is the only location created.
		ListView locations = ShadowDialog.getLatestDialog().findViewById(R.id.lvLocationWeather);
		locations.performItemClick(locations.getChildAt(0), 0, 0);
		host.idle();
	}

	@Test
	public void showsTheForecastAndStepsThroughTheDaysHours() {
		startAtMenu();
		pickLocationForWeather();
		Calendar day = Calendar.getInstance();
		String today = dayFormat.format(day.getTime());
		assertTrue(host.texts().containsAll(Arrays.asList("Lake One", today,
				"Pressure: " + PredictionData.currentWeather.pressure + "mb")));
		assertNotNull(((ImageView) host.current().findViewById(R.id.imLogoWeather_HW)).getDrawable());
		assertNotNull(((ImageView) host.current().findViewById(R.id.imWeatherIcon_IW)).getDrawable());

		// Tapping today opens its hours, whose slots start at 12:00 AM and step three hours to
		// 3:00 AM.
		host.tap(today);
		assertTrue(host.texts().containsAll(Arrays.asList(today, "12:00 AM", "3:00 AM", "Back")));
		assertNotNull(((ImageView) host.current().findViewById(R.id.imWeatherIcon_IWD)).getDrawable());

		host.current().findViewById(R.id.imArrowRight_HWD).performClick();
		host.idle();
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(host.texts().contains(dayFormat.format(day.getTime())));
		// After moving to tomorrow, that day's icons are marked as downloaded.
		assertTrue(PredictionData.weatherForDays.get(1).isAllImagesDownloaded);
		host.current().findViewById(R.id.imArrowLeft_HWD).performClick();
		host.idle();
		assertTrue(host.texts().contains(today));
	}

	@Test
	public void aFailedFirstForecastKeepsTheMenuAndSaysSo() {
		startAtMenu();
		// Loopback port 1 has no listener, so the forecast download fails. The address is set
		// after startAtMenu, so registration still reached the server.
		System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:1");
		pickLocationForWeather();
		assertTrue(host.current() instanceof MainActivityHolder);
		assertNull(PredictionData.currentWeather);
		assertEquals("Not present information about the weather for this location.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFirstDayBeforeTodayIsDropped() throws Exception {
		startAtMenu();
		// parseJson is private and is reached through reflection; each invoke refills
		// PredictionData.weatherForDays.
		Method parse = ATWeatherDownload.class.getDeclaredMethod("parseJson", JSONObject.class);
		parse.setAccessible(true);
		JSONObject forecast = new JSONObject(host.call("GET", "/v1/forecast/" + locationId, null, null, null));
		parse.invoke(new ATWeatherDownload(), forecast);
		// Seven days come back when the first date is today.
		assertEquals(7, PredictionData.weatherForDays.size());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The original first date is kept before it is replaced with yesterday. Six days then
		// remain, and the new first date sorts after the original one, which shows the past day
		// was dropped; yyyy-MM-dd strings compare in date order.
		String today = forecast.getJSONObject("data").getJSONArray("weather").getJSONObject(0).getString("date");
		forecast.getJSONObject("data").getJSONArray("weather").getJSONObject(0)
				.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()));
		parse.invoke(new ATWeatherDownload(), forecast);
		assertEquals(6, PredictionData.weatherForDays.size());
		assertTrue(PredictionData.weatherForDays.get(0).date.compareTo(today) > 0);
	}

	@Test
	public void windDirectionTurnsToDegrees() {
		// The names map onto sixteen points spaced 22.5 degrees apart: ESE is 5 × 22.5 = 112.5, SW
		// is 10 × 22.5 = 225, and NNW is 15 × 22.5 = 337.5.
		assertEquals(0f, WeatherWindParser.getAngle("N"), 0f);
		assertEquals(112.5f, WeatherWindParser.getAngle("ESE"), 0f);
		assertEquals(225f, WeatherWindParser.getAngle("SW"), 0f);
		assertEquals(337.5f, WeatherWindParser.getAngle("NNW"), 0f);
	}
}
