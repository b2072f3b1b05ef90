/*
 * Tests the prediction screens against the host's server. Setup registers Ann, creates Lake One,
 * saves the login, grants the location permissions and opens Fishing Prediction. Each test
 * compares the forecast that the app loads into the static PredictionData.prognostics with the
 * rows of predict_list, the day details screen, or the current-position flow. Graphics run in
 * native mode so the chart views really draw into bitmaps. The ShoreGeocoder shadow answers every
 * reverse geocoding with "1 Shore Rd".
 */
package com.quaravel.fishpredictor.core.predict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.server_api.ServerAddress;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.quaravel.fishpredictor.stubserver.StubServer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J8-J11: the month's prediction for a saved location, the next month, a day's details, the current position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PredictTest.ShoreGeocoder.class)
public class PredictTest {

	private static final String EMAIL = "ann@lee.com", PASSWORD = "secret1";
	private AppHost host;

	/** Reverse geocoding of the host: every position is on Shore Road. */
	@Implements(Geocoder.class)
	public static class ShoreGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.ENGLISH);
			address.setAddressLine(0, "1 Shore Rd");
			return Arrays.asList(address);
		}
	}

	@Before
	public void openTheLocations() {
		host = new AppHost();
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		host.call("POST", "/v1/location", EMAIL, PASSWORD, "name=Lake+One&latitude=45.1&longitude=-93.2&species_id=5");
		host.saveLogin(EMAIL, PASSWORD);
		// Both location permissions are granted so the current-position flow can use the simulated
		// fix.
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		host.start();
		host.tap("Fishing Prediction");
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void savedLocationShowsTheMonthWithEachDaysStarsAndChart() {
		host.tap("Lake One");

		LocalDate today = LocalDate.now();
		// The first load is the current month, with one Prognostic per day from the 1st.
		assertEquals(today.lengthOfMonth(), PredictionData.prognostics.size());
		assertEquals(today.withDayOfMonth(1).toString(), PredictionData.prognostics.get(0).getDate());
		ListView list = (ListView) host.current().findViewById(R.id.predict_list);
		assertTrue(list.getChildCount() > 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Child views are only the visible rows, so row i shows the day at the first visible
			// position plus i.
			Prognostic day = PredictionData.prognostics.get(list.getFirstVisiblePosition() + i);
			assertEquals(day.getFormatteddate(), ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
			assertEquals(day.getDayofweek(), ((TextView) row.findViewById(R.id.tvDayOfWeek)).getText().toString());
			assertEquals(day.getStars(), litStars(row, R.id.image_v_star1, R.id.image_v_star2,
					R.id.image_v_star3, R.id.image_v_star4, R.id.image_v_star5));
			// the chart draws on a canvas of its own, as a hardware-drawn view does, and leaves it unturned
			View chart = row.findViewById(R.id.wgGraphic);
			// The bitmap has the size of the laid-out chart, so the chart draws at its real size.
			Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
			chart.draw(canvas);
			assertTrue(canvas.getMatrix().isIdentity());
		}
	}

	@Test
	public void footerAppendsTheMonthAfterTheLastOneShown() {
		host.tap("Lake One");
		ListView list = (ListView) host.current().findViewById(R.id.predict_list);
		// A server that doesn't know the location answers with an error object, not the days: the
		// month fails and is asked for again by the next click below.
		StubServer other = StubServer.start();
		// The app now talks to a second StubServer that has no users and no locations.
		System.setProperty(ServerAddress.PROPERTY, other.baseUrl());
		int days = PredictionData.prognostics.size();
		// Scrolling to the last row shows the footer, and idle lets the list lay it out.
		list.setSelection(list.getCount() - 1);
		host.idle();
		host.current().findViewById(R.id.tvLoadPrediction_FP).performClick();
		host.idle();
		other.stop();
		// The app points back to the host's server, so the loop below succeeds.
		System.setProperty(ServerAddress.PROPERTY, host.server.baseUrl());
		assertEquals("Error from downloading...", ShadowToast.getTextOfLatestToast());
		// The failed month adds no days.
		assertEquals(days, PredictionData.prognostics.size());
		for (int month = 1; month <= 2; month++) {
			int shown = PredictionData.prognostics.size();
			// The next month starts on the day after the last loaded day. For example, after the
			// 30th of a 30-day month it starts on the 1st, and the list grows by that month's
			// length.
			LocalDate next = LocalDate.parse(PredictionData.prognostics.get(shown - 1).getDate()).plusDays(1);
			list.setSelection(list.getCount() - 1);
			host.idle();
			host.current().findViewById(R.id.tvLoadPrediction_FP).performClick();
			host.idle();

			assertEquals(shown + next.lengthOfMonth(), PredictionData.prognostics.size());
			assertEquals(next.toString(), PredictionData.prognostics.get(shown).getDate());
			// Scrolling to the first appended day checks that its row is shown, not just loaded.
			list.setSelection(shown);
			host.idle();
			assertTrue(host.texts().contains(PredictionData.prognostics.get(shown).getFormatteddate()));
		}
	}

	@Test
	public void dayDetailsShowTheDaysFeedingTimesStarsAndMoonImage() {
		host.tap("Lake One");
		// Index 1 is the second day of the month.
		Prognostic day = PredictionData.prognostics.get(1);
		host.tap(day.getFormatteddate());

		List<String> texts = host.texts();
		assertTrue(texts.containsAll(Arrays.asList(day.getDayofweek(), day.getFormatteddate(),
				"Sunrise " + day.getSunrise(), "Moonphase: " + day.getMoonphase())));
		// Texts 2 to 5 are the four feeding labels, ordered as feedingLabels computes them.
		assertEquals(feedingLabels(day), texts.subList(2, 6));
		assertEquals(day.getStars(), litStars(host.current().getWindow().getDecorView(), R.id.image_v_star1_PDS,
				R.id.image_v_star2_PDS, R.id.image_v_star3_PDS, R.id.image_v_star4_PDS, R.id.image_v_star5_PDS));
		ImageView moon = (ImageView) host.current().findViewById(R.id.details_weather_image);
		assertNotNull(((BitmapDrawable) moon.getDrawable()).getBitmap());

		// Dragging the seek bar to its right end moves the chart's thumb there.
		SeekBar seekBar = host.current().findViewById(R.id.detail_seekbar);
		long now = SystemClock.uptimeMillis();
		float y = seekBar.getHeight() / 2f;
		// The touch starts at x=1 and moves to the bar's last pixel, which drags it to the right
		// end. There the progress is 3.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, seekBar.getWidth() - 1, y, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, seekBar.getWidth() - 1, y, 0));
		assertEquals(3, seekBar.getProgress());
		// positionThumb is a private field of the chart, so it is read by reflection.
		assertEquals(3, (int) ReflectionHelpers.getField(host.current().findViewById(R.id.wgGraphicDetail), "positionThumb"));

		// The same fragment's view made again, as on a return from the back stack, shows the stars too.
		FragmentManager fragments = ((FragmentActivity) host.current()).getSupportFragmentManager();
		Fragment details = fragments.findFragmentById(R.id.container_frame_FAS);
		// Detaching and then attaching drops and rebuilds the fragment's view but keeps the
		// fragment. commitNow applies each change at once.
		fragments.beginTransaction().detach(details).commitNow();
		fragments.beginTransaction().attach(details).commitNow();
		assertEquals(day.getStars(), litStars(details.getView(), R.id.image_v_star1_PDS, R.id.image_v_star2_PDS,
				R.id.image_v_star3_PDS, R.id.image_v_star4_PDS, R.id.image_v_star5_PDS));
	}

	@Test
	public void currentPositionIsPredictedThenDroppedOrSaved() {
		Dialog dialog = currentLocationDialog();
		assertEquals("1 Shore Rd", ((TextView) dialog.findViewById(R.id.tvTitle_DSLM)).getText().toString());
		dialog.findViewById(R.id.btnJustPredict_DSLM).performClick();
		host.idle();

		assertEquals("1 Shore Rd", host.texts().get(0));
		assertTrue(host.texts().contains(PredictionData.prognostics.get(0).getFormatteddate()));
		assertFalse(host.texts().contains("Load next month"));
		// Just predicting does not add the position to PredictionData.locations.
		assertEquals(1, PredictionData.locations.size());
		// Nothing is saved on the server either.
		assertFalse(host.call("GET", "/v1/location", EMAIL, PASSWORD, null).contains("Shore"));

		host.tap("Back");
		currentLocationDialog().findViewById(R.id.btnSaveLocation_DSLM).performClick();
		host.idle();
		assertEquals("1 Shore Rd", host.texts().get(0));
		// Saving stores the location on the server under its geocoded name, which is checked in
		// the JSON text.
		assertTrue(host.call("GET", "/v1/location", EMAIL, PASSWORD, null).contains("\"name\":\"1 Shore Rd\""));
		host.tap("Back");
		// Back shows the location list, which now includes the new location.
		assertTrue(host.texts().contains("1 Shore Rd"));
	}

	/** A position fix, then the "current location" button of the location list. */
	private Dialog currentLocationDialog() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(44.9);
		fix.setLongitude(-93.1);
		// The fix is stamped with the current time so it counts as recent.
		fix.setTime(System.currentTimeMillis());
		// The fix goes to LocationManager, and idle runs the listeners that receive it.
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		host.idle();
		host.tap("Predict for My Current Location");
		return ShadowDialog.getLatestDialog();
	}

	private static int litStars(View parent, int... ids) {
		int lit = 0;
		for (int id : ids) {
			// getCreatedFromResId gives the resource the star's drawable was made from.
			int res = shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
			// A star counts as unlit only with one of the three opacity drawables, and any other
			// image counts as lit.
			if (res != R.drawable.star_opacity && res != R.drawable.star_opacity_orange && res != R.drawable.star_opacity_white) {
				lit++;
			}
		}
		return lit;
	}

	/** The day's four feeding periods in the order of their middle, each labelled major or minor. */
	private static List<String> feedingLabels(Prognostic day) {
		String[] periods = {day.getMajortime1(), day.getMajortime2(), day.getMinortime1(), day.getMinortime2()};
		Integer[] order = {0, 1, 2, 3};
		// The indices are sorted by the middle of their periods: indices 0 and 1 are the major
		// periods, 2 and 3 the minor ones.
		Arrays.sort(order, (a, b) -> Float.compare(middle(periods[a]), middle(periods[b])));
		List<String> labels = new ArrayList<String>();
		for (int slot = 0; slot < 4; slot++) {
			// The number depends only on the slot, and the type on the period. For example,
			// middles ordered major1, minor1, major2, minor2 give "Major Feeding 1", "Minor
			// Feeding 1", "Major Feeding 2", "Minor Feeding 2".
			labels.add((order[slot] < 2 ? "Major" : "Minor") + " Feeding " + (slot < 2 ? 1 : 2));
		}
		return labels;
	}

	private static float middle(String period) {
		String[] ends = period.split("-");
		float start = hours(ends[0]), end = hours(ends[1]);
		// An end before the start wraps past midnight. For example, "11:30pm-12:30am" gives 23.5
		// and 0.5, which becomes 24.5, so the middle is 24.0.
		return (start + (end < start ? end + 24 : end)) / 2;
	}

	private static float hours(String time) {
		String[] hm = time.substring(0, time.length() - 2).split(":");
		// The am or pm suffix is cut off, and 12 becomes 0 before pm adds 12. For example,
		// "5:30pm" gives 5 + 12 + 0.5 = 17.5, and "12:30am" gives 0.5.
		return Integer.parseInt(hm[0]) % 12 + (time.endsWith("pm") ? 12 : 0) + Integer.parseInt(hm[1]) / 60f;
	}
}
