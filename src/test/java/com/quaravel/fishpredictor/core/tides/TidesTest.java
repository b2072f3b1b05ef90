/*
 * Robolectric tests of the Tides menu prompt and of a location's tide chart, run with native
 * graphics so the chart's drawn pixels can be counted. Setup registers a user with one location,
 * saves the login and starts at the menu. The prompt test registers a browser for the store page
 * and checks what each dialog button does. The chart tests open the chart for the first location,
 * then compare hour labels, seek-bar readouts and day arrows with PredictionData.tideDailyData and
 * measure the drawing through whitePixels.
 */
package com.quaravel.fishpredictor.core.tides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.dialogs.DialogWeather;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.tides.custom.PointTides;
import com.quaravel.fishpredictor.server_api.data_containers.TideHourlyData;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J19, the menu's companion-app prompt, and J20, the tide chart of a location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TidesTest {

	/**
	 * The exact address the positive button must send as the VIEW intent's data.
	 */
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.companionapp";
	private final AppHost host = new AppHost();

	@Before
	public void startAtMenu() {
		host.register("Ann", "Lee", "ann@example.com", "secret1");
		host.call("POST", "/v1/location", "ann@example.com", "secret1", "name=Bay+Two&latitude=36.6&longitude=-121.9&species_id=5");
		host.saveLogin("ann@example.com", "secret1");
		host.start();
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void tidesInTheMenuOffersTheCompanionApp() {
		// As on a phone: only a browser answers the store page's address.
		shadowOf(host.app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);

		host.tap("Tides");
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button closes the prompt and starts nothing; idling the main looper runs
		// the dismissal before the checks.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertNull(shadowOf(host.app).getNextStartedActivity());

		host.tap("Tides");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(STORE_PAGE, sent.getDataString());
	}

	private void openChart() {
		// The location chooser is shown straight on the current activity, and its first row is
		// clicked; idling lets the tide download finish and the chart screen appear.
		DialogWeather.showSelectLocationToTides(host.current());
		ListView locations = ShadowDialog.getLatestDialog().findViewById(R.id.lvLocationWeather);
		locations.performItemClick(locations.getChildAt(0), 0, 0);
		host.idle();
	}

	@Test
	public void tideChartFollowsTheSeekBarAndTheDays() {
		openChart();
		// The day header format, for example "Sat, Jul 5, 2014" for 2014-07-05.
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US);
		Calendar day = Calendar.getInstance();
		assertTrue(host.texts().containsAll(Arrays.asList("Tidal Charts", "Bay Two", dayFormat.format(day.getTime()))));

		// The hour values under the seek bar are the day's tide times (the chart leaves out the first and last).
		List<TideHourlyData> hours = PredictionData.tideDailyData.get(0).hourlyData;
		// Label n shows entry n, because entry 0 is left off the chart; a leading zero is
		// stripped, so "07:30 PM" becomes "7:30 PM".
		assertEquals(hours.get(1).tideTime.replaceFirst("^0", ""), text(R.id.tvHour1_FT));
		assertEquals(hours.get(2).tideTime.replaceFirst("^0", ""), text(R.id.tvHour2_FT));
		// Only the form of the sixth label is checked, not its value.
		assertTrue(text(R.id.tvHour6_FT).matches("\\d{1,2}:\\d\\d [AP]M"));

		View chart = host.current().findViewById(R.id.tvChart_FT);
		// The white-pixel count at progress 0 is the baseline for the later drawings.
		int whiteAtStart = whitePixels(chart);
		SeekBar seekBar = host.current().findViewById(R.id.detail_seekbar_FT);
		// Progress p reads entry p + 1, keeping the same one-entry offset as the labels.
		seekBar.setProgress(seekBar.getMax());
		// At the bar's end: the hour's sea values, and the chart's last tide point, drawn, with its level.
		// The marine service gives heights in metres.
		assertEquals(hours.get(seekBar.getMax() + 1).sigHeight_m + "m", text(R.id.tvEtSigWave_FT));
		assertEquals(lastTidePoint(0).tideHeight + "m", text(R.id.tvEtLevel_FT));
		// The drawing must keep at least 95% of the baseline's white pixels; with integer maths a
		// baseline of 2000 gives a threshold of 1900.
		assertTrue(whitePixels(chart) > whiteAtStart * 95 / 100);

		// The next arrow moves to tomorrow; the header and the level now come from day 1 of
		// tideDailyData.
		host.current().findViewById(R.id.imArrowNext_FT).performClick();
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(dayFormat.format(day.getTime()), text(R.id.tvCurrentDay_FT));
		assertEquals(lastTidePoint(1).tideHeight + "m", text(R.id.tvEtLevel_FT));
		// The thumb moved before the new day's chart is drawn: its points are still drawn to scale.
		seekBar.setProgress(0);
		assertTrue(whitePixels(chart) > whiteAtStart * 95 / 100);
		// Back on the first day, the previous arrow is hidden.
		host.current().findViewById(R.id.imArrowPrev_FT).performClick();
		assertEquals(View.INVISIBLE, host.current().findViewById(R.id.imArrowPrev_FT).getVisibility());
	}

	@Test
	public void tidePointsKeepTheirMinutesAndADayWithFewTimesBlanksTheOtherLabels() throws Exception {
		// The private x field is read by reflection; it holds the time in hours with the minutes
		// as a fraction. 07:30 PM gives 19 + 30/60 = 19.5, and 12:45 AM gives 0 + 45/60 = 0.75,
		// since 12 AM counts as hour zero.
		Field hour = PointTides.class.getDeclaredField("x");
		hour.setAccessible(true);
		assertEquals(19.5f, hour.getFloat(new PointTides("07:30 PM", 1.2f)), 1e-4f);
		assertEquals(0.75f, hour.getFloat(new PointTides("12:45 AM", 0.3f)), 1e-4f);

		openChart();
		// The next day has four tide points, as the marine service may send: three times for six labels.
		List<TideHourlyData> hours = PredictionData.tideDailyData.get(1).hourlyData;
		// Clearing the time and height of entry 4 onward leaves four leading tide points on day 1
		// before the chart moves to it.
		for (TideHourlyData entry : hours.subList(4, hours.size())) {
			entry.tideTime = null;
			entry.tideHeight = null;
		}
		// With four points, the last one (entry 3) lands on the fifth label and the sixth is
		// blank; these two labels are the only ones checked.
		host.current().findViewById(R.id.imArrowNext_FT).performClick();
		assertEquals(hours.get(3).tideTime.replaceFirst("^0", ""), text(R.id.tvHour5_FT));
		assertEquals("", text(R.id.tvHour6_FT));
	}

	/** The last tide point the chart draws on a day: tide points lead the day's entries. */
	private static TideHourlyData lastTidePoint(int day) {
		// Counts the leading entries that have a tide time, then returns the second to last of
		// them, since the chart leaves out the last point. For example, 4 points give index 2; at
		// least two points are needed, or the index is negative.
		List<TideHourlyData> hours = PredictionData.tideDailyData.get(day).hourlyData;
		int points = 0;
		while (points < hours.size() && hours.get(points).tideTime != null) {
			points++;
		}
		return hours.get(points - 2);
	}

	private String text(int id) {
		// Reads a TextView by id on whatever activity is current.
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	private static int whitePixels(View chart) {
		// Draws the chart at its laid-out size into an ARGB bitmap and counts pixels that are
		// exactly white; the view must already have a non-zero size for createBitmap.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		int white = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				white += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		return white;
	}
}
