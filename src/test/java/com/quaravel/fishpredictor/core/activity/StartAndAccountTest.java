/*
 * Drives the app through Robolectric from launch to logout against a stub server reached through
 * AppHost. Each test registers users or saves a login on the host, starts the app, taps views by
 * their text and then checks the texts on screen, the latest toast and the current activity. MENU
 * holds the expected menu texts in order: first the registered user's full name, then the entries.
 * Tests that cannot rely on the name line compare only MENU.subList(1, MENU.size()).
 */
package com.quaravel.fishpredictor.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.fromsmt.login.LoginActivity;
import com.quaravel.fishpredictor.core.fromsmt.login.RegisterActivity;
import com.quaravel.fishpredictor.core.fromsmt.login.WelcomeActivity;
import com.quaravel.fishpredictor.core.predict.PredictionData;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J1-J4: the start with a saved login, login and sign-up from the welcome screen, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartAndAccountTest {

	private static final String EMAIL = "ann@example.com";
	private static final String PASSWORD = "secret1";
	/**
	 * Package-private and static, so other tests in this package can reuse it. Its first entry is
	 * the full name built from the "Ann" and "Lee" that loggedIn registers.
	 */
	static final List<String> MENU = Arrays.asList("Ann Lee", "Fishing Prediction", "Weather", "Tides",
			"USGS Water Data", "Buddies", "Notifications", "Settings", "Logout");

	/**
	 * JUnit builds a new instance for every test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@After
	public void close() {
		// JUnit runs @After methods even when a test fails, so the host is closed after every
		// test.
		host.close();
	}

	@Test
	public void aSavedLoginStartsOnTheMenuWithTheUsersLocations() {
		loggedIn();
		assertEquals(MENU, host.texts());
		// The location posted in loggedIn is the only one Ann has, so it is at index 0 of the
		// static list once the start has loaded it.
		assertEquals("Lake One", PredictionData.locations.get(0).getName());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void aLargeScreenShowsTheMenuAsAGrid() {
		loggedIn();
		assertTrue(host.current().findViewById(R.id.gridMenu_OFM).isShown());
		// The grid holds 8 items, while host.texts() still shows all nine MENU texts, so the name
		// line is not one of the grid's items.
		assertEquals(8, ((GridView) host.current().findViewById(R.id.gridMenu_OFM)).getCount());
		assertEquals(MENU, host.texts());
	}

	@Test
	public void aStartWithNoConnectionShowsTheMenuAndTheNoInternetToast() {
		host.saveLogin(EMAIL, PASSWORD);
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the mobile network as disconnected before start(), so the app's connection check
		// fails at launch.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		host.start();
		// Only the entries after the name are required, because without a connection the name line
		// is not guaranteed.
		assertTrue(host.texts().containsAll(MENU.subList(1, MENU.size())));
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoginTheServerDoesNotConfirmIsReportedAsFailed() {
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		// Registered but with no saved login, so start() returns the welcome screen.
		assertTrue(host.start() instanceof WelcomeActivity);
		// This tap leaves the welcome screen for LoginActivity. The second "Log In" tap below
		// presses that screen's button.
		host.tap("Log In");
		// A server that does not answer at all.
		host.server.stop();
		// Clears earlier toasts so the assertion below sees only the toast from this login
		// attempt.
		ShadowToast.reset();
		type(R.id.etEmail_AL, EMAIL);
		type(R.id.etPassword_AL, PASSWORD);
		host.tap("Log In");
		assertEquals("Unable to login.", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof LoginActivity);
		// The button must be enabled again after the failure so the user can retry.
		assertTrue(host.current().findViewById(R.id.btnLogin_AL).isEnabled());
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPasswordThenReachesTheMenu() {
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		assertTrue(host.start() instanceof WelcomeActivity);
		host.tap("Log In");
		type(R.id.etEmail_AL, EMAIL);
		// Only the email is filled in, so the input check refuses the login with the validation
		// toast.
		host.tap("Log In");
		assertEquals("Some fields are invalid please verify your inputs.", ShadowToast.getTextOfLatestToast());

		type(R.id.etPassword_AL, "wrong1");
		host.tap("Log In");
		assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof LoginActivity);
		assertTrue(host.current().findViewById(R.id.btnLogin_AL).isEnabled());

		type(R.id.etPassword_AL, PASSWORD);
		host.tap("Log In");
		assertEquals(MENU, host.texts());
	}

	@Test
	public void signUpRefusesAShortPasswordShowsTheServersErrorsThenLogsTheNewUserIn() {
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		host.start();
		host.tap("Sign Up");
		type(R.id.register_name, "Bob Ray");
		type(R.id.register_email, EMAIL);
		type(R.id.register_password, "abc");
		host.tap("Register");
		// "abc" is refused as too short. The screen stays open for the next try.
		assertEquals("That password is too short", ShadowToast.getTextOfLatestToast());

		type(R.id.register_password, "secret2");
		host.tap("Register");
		// Ann already registered this email, so the server's error is shown as a numbered list
		// after "Error:".
		assertEquals("Error:\n1. Username " + EMAIL + " is already taken", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof RegisterActivity);

		type(R.id.register_email, "bob@example.com");
		host.tap("Register");
		assertTrue(host.current() instanceof MainActivityHolder);
		// The name line is trimmed before comparing, so whitespace around the full name typed at
		// sign-up does not matter.
		assertEquals("Bob Ray", host.texts().get(0).trim());
		assertEquals(MENU.subList(1, MENU.size()), host.texts().subList(1, MENU.size()));
	}

	@Test
	public void logoutLeadsToTheWelcomeScreenAndTheNextStartStaysLoggedOut() {
		loggedIn();
		host.tap("Logout");
		assertTrue(host.current() instanceof WelcomeActivity);
		// A second start after logout also returns the welcome screen, so the saved login no
		// longer takes effect.
		assertTrue(host.start() instanceof WelcomeActivity);
	}

	/**
	 * Order matters: the user and the "Lake One" location (species_id 5) must exist on the server,
	 * and the login must be saved, before start() loads the menu and locations.
	 */
	private void loggedIn() {
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		host.call("POST", "/v1/location", EMAIL, PASSWORD, "name=Lake+One&latitude=45.1&longitude=-93.2&species_id=5");
		host.saveLogin(EMAIL, PASSWORD);
		host.start();
	}

	/**
	 * Sets the text directly on the EditText in the current activity, without sending key events.
	 */
	private void type(int field, String text) {
		((EditText) host.current().findViewById(field)).setText(text);
	}
}
