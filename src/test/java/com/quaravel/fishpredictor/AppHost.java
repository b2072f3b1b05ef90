package com.quaravel.fishpredictor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.Session;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.usgs.USGS_LISTS;
import com.quaravel.fishpredictor.server_api.ServerAddress;
import com.quaravel.fishpredictor.stubserver.StubServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app for a test as a user would: a fresh stub server with the app pointed at it,
 * AsyncTasks run at once, the app's static state back at its start, and the activities the app
 * starts brought up in turn. Also reads the screen and finds views by their text.
 */
public class AppHost {

	public final StubServer server = StubServer.start();
	public final Application app = RuntimeEnvironment.getApplication();
	private Activity current;

	public AppHost() {
		System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		resetStaticState();
	}

	public void close() {
		server.stop();
		System.clearProperty(ServerAddress.PROPERTY);
	}

	/** Registers a user on the stub server, as a sign-up would, and answers its reply. */
	public String register(String first, String last, String email, String password) {
		return call("POST", "/v1/user", null, null, "firstname=" + enc(first) + "&lastname=" + enc(last)
				+ "&username=" + enc(email) + "&password=" + enc(password) + "&birthYear=1980&sex=&createdWith=fp-android");
	}

	/** One request to the stub server as the given user; the body, whatever the status. */
	public String call(String method, String path, String user, String password, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			c.setRequestMethod(method);
			if (user != null) {
				c.setRequestProperty("X-Username", user);
				c.setRequestProperty("X-Password", password);
			}
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			boolean ok = c.getResponseCode() < 400;
			try (Scanner in = new Scanner(ok ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
				return in.useDelimiter("\\A").hasNext() ? in.next() : "";
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Saves a login as the app does after a successful one, so that the next start uses it. */
	public void saveLogin(String email, String password) {
		Variables.setlUserName(email);
		Variables.setlPassword(password);
		Variables.setlUserID("");
		Variables.setlFirstLastName("");
		CacheData.saveLoginParams(app);
	}

	/** Starts the launcher activity and lets the app run. */
	public Activity start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(launch);
	}

	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, intent).setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return idle();
	}

	/** Runs what is due on the main looper and brings up each activity the app started. */
	public Activity idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
				continue;
			}
			try {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, next).setup().visible().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return current;
	}

	public Activity current() {
		return current;
	}

	/** The texts of the shown views of the current activity, in screen order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The shown view whose text is exactly the given one. */
	public View viewWithText(String text) {
		View view = find(current.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("No view shows \"" + text + "\" among " + texts());
		}
		return view;
	}

	/** Taps the shown view, or list row, whose text is exactly the given one, then lets the app run. */
	public Activity tap(String text) {
		View view = viewWithText(text);
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return idle();
			}
		}
		view.performClick();
		return idle();
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app keeps its state in statics, which outlive a test in this JVM: put them back. */
	private static void resetStaticState() {
		Variables.setlUserName(null);
		Variables.setlPassword(null);
		Variables.setlUserID(null);
		Variables.setlFirstLastName(null);
		Variables.setFacebook_id("");
		Variables.selectedLocationName = null;
		Variables.selectedWeatherLocationName = null;
		Variables.is_FlyOutMenu = false;
		Variables.is_Home = false;
		Variables.isState = false;
		Variables.isCounty = false;
		Variables.isSearch = false;
		Variables.isSaved = false;
		Variables.isLeft = false;
		Variables.selectState = 0;
		Variables.setDefaultLocationFlag();
		Variables.buddySearchResult = null;
		Variables.getBuddies().clear();
		Variables.getBuddiesInPendingState().clear();
		Variables.getBuddiesNewRequest().clear();
		Variables.huntMarkerList = null;
		Variables.buddiesLatLogsList = null;
		Variables.myCurrentLocation = new Location("");
		Variables.isSelectLocation = false;
		Variables.saveMapType = 0;
		Variables.setShowBuddiesScreen(false);
		Variables.isSplitted = false;
		Variables.isTracking = false;

		PredictionData.locations.clear();
		PredictionData.prognostics.clear();
		PredictionData.stringPrognostics = null;
		PredictionData.hourlyWeatherImage.clear();
		PredictionData.weatherForDays.clear();
		PredictionData.tideDailyData.clear();
		PredictionData.currentWeather = null;
		PredictionData.selectedPrognos = 0;
		PredictionData.selectedWeatherDay = 0;
		PredictionData.Species_ID = -1;
		PredictionData.yearDownloaded = 0;
		PredictionData.monthDownloded = 0;
		PredictionData.locPosition = 0;
		PredictionData.locWeatherPosition = 0;
		PredictionData.prevLoadLocationID = -1;

		USGS_LISTS.dataWater = null;
		USGS_LISTS.states = null;
		USGS_LISTS.counties = null;
		USGS_LISTS.searchWater = null;

		Session.setActiveSession(null);
		// Activities of earlier tests are never paused: their Facebook callbacks must not hear this test's session.
		try {
			Field callbacks = Session.class.getDeclaredField("helperCallbacks");
			callbacks.setAccessible(true);
			((List<?>) callbacks.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		setStatic("com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB", "instance", null);
		setStatic("com.quaravel.fishpredictor.server_api.ServerApiManager", "loggingIn", false);
	}

	private static void setStatic(String className, String field, Object value) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
