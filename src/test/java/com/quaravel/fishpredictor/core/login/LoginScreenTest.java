/*
 * Drives the login flows through AppHost, which registers accounts, starts the app, taps views by
 * their text and reports the screen's texts. Each test first reaches the login screen through
 * loginScreen, then fills fields by view id with type and checks the result in host.texts() or in
 * the latest toast. Facebook profiles reach the app through JVM-wide system properties named
 * fishpredictor.facebook.<field>. Because those properties outlive a test, close clears them
 * together with the host.
 */
package com.quaravel.fishpredictor.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.fromsmt.login.WelcomeActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J5-J7: the login screen in MainActivityHolder, sign-up with RegisterEmail, Facebook sign-in (stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginScreenTest {

	private static final String EMAIL = "ann@example.com";
	private static final String PASSWORD = "secret1";
	/**
	 * profile and close both walk this array by index, so each value's position in profile must
	 * match its field's position here.
	 */
	private static final String[] PROFILE = {"id", "first_name", "last_name", "email", "birthday", "gender"};

	private final AppHost host = new AppHost();

	@Before
	public void registerAnn() {
		host.register("Ann", "Lee", EMAIL, PASSWORD);
	}

	@After
	public void close() {
		// Properties left set would feed this profile into the next test's Facebook sign-in.
		for (String field : PROFILE) {
			System.clearProperty("fishpredictor.facebook." + field);
		}
		host.close();
	}

	@Test
	public void theLoginScreenLogsInAndLinksToSignUpForgotPasswordAndSavedPredictions() {
		// A second account shows that the login uses the typed credentials rather than Ann's.
		host.register("Bob", "Ray", "bob@example.com", "secret2");
		loginScreen();
		type(R.id.etEmail_LS, "bob@example.com");
		type(R.id.etPassword_LS, "secret2");
		host.tap("Log In");
		// After a login, the first text on the screen is the user's full name.
		assertEquals("Bob Ray", host.texts().get(0));

		// From here, each tap follows one link of the login screen and returns, and each tap
		// expects its label on the current screen.
		host.tap("Logout");
		host.tap("Log in with Facebook");
		host.tap("Forgot Password?");
		WebView page = (WebView) host.current().findViewById(R.id.webForgotPass_FPS);
		assertEquals("https://www.app.example/register/recovery", shadowOf(page).getLastLoadedUrl());
		host.tap("Done");
		host.tap("Sign Up");
		assertTrue(host.texts().contains("Sign Up with Facebook"));
		host.tap("Already have an account? Log In");
		host.tap("Saved Predictions");
		assertTrue(host.current() instanceof FragmentsActivityActionBar);
		assertTrue(host.texts().contains("No saved predictions yet."));
	}

	@Test
	public void signUpChecksItsFieldsThenRegistersAndLogsIn() {
		loginScreen();
		host.tap("Sign Up");
		// A rejected form keeps the sign-up screen open, so each later call types over the same
		// six fields. The blank last name gives the generic message.
		assertEquals("Some fields are invalid please verify your inputs.", signUp("Cy", "", "cy@example.com", "secret3", "secret3", "1990"));
		assertEquals("Password do not match.", signUp("Cy", "Dee", "cy@example.com", "secret3", "secret4", "1990"));
		assertEquals("Incorrect email address.", signUp("Cy", "Dee", "cy.example.com", "secret3", "secret3", "1990"));
		assertEquals("Incorrect birth date value.", signUp("Cy", "Dee", "cy@example.com", "secret3", "secret3", "1890"));
		// The toast returned by a successful sign-up is not checked; the test checks where the
		// sign-up leads.
		signUp("Cy", "Dee", "cy@example.com", "secret3", "secret3", "1990");
		assertEquals("Cy Dee", host.texts().get(0));
		// A successful sign-up also stores the email in CacheData.
		assertEquals("cy@example.com", CacheData.getEmail(host.app));
	}

	@Test
	public void facebookSignUpPrefillsTheFormFromTheProfile() {
		profile("777");
		loginScreen();
		host.tap("Sign Up");
		host.tap("Sign Up with Facebook");
		// The form is filled from the profile: the birthday "04/05/1985" shows only its year, and
		// "female" checks the Female button. The two password fields stay empty.
		assertEquals(Arrays.asList("Sign Up with Facebook", "Fay", "Book", "fay@example.com", "1985", "Male", "Female",
				"Sign Up", "Already have an account? Log In"), host.texts());
		assertTrue(((RadioButton) host.current().findViewById(R.id.rbFemale_RES)).isChecked());
		type(R.id.etPassword_RES, "secret4");
		type(R.id.etConfirmPassword_RES, "secret4");
		host.tap("Sign Up");
		assertEquals("Fay Book", host.texts().get(0));
	}

	@Test
	public void facebookLoginLinksAnUnknownProfileThroughFirstLogin() {
		// No account is linked to id 777 yet, so the Facebook login asks for one email login,
		// which stores the id.
		profile("777");
		loginScreen();
		host.tap("Log in with Facebook");
		assertTrue(host.texts().contains("Log in once with your email and password to link your Facebook account."));
		type(R.id.firstlogin_email, EMAIL);
		type(R.id.firstlogin_password, PASSWORD);
		host.tap("Log In");
		assertEquals("Ann Lee", host.texts().get(0));
		assertEquals("777", CacheData.getSavedFacebookId(host.app));
	}

	@Test
	public void aFailedProfileRequestFailsTheFacebookLoginInsteadOfUsingTheLastProfile() {
		profile("777");
		loginScreen();
		host.tap("Sign Up");
		host.tap("Sign Up with Facebook");
		host.tap("Already have an account? Log In");
		// Only the property changes here, after the app has already read the 777 profile on the
		// sign-up screen.
		profile("888");
		host.viewWithText("Log in with Facebook").performClick();
		// The session opens and asks for the profile, whose request then fails (no profile is given).
		shadowOf(Looper.getMainLooper()).runOneTask();
		// With the id cleared between the two steps, the profile request fails. The app must then
		// report the failure rather than fall back to 777.
		System.clearProperty("fishpredictor.facebook.id");
		host.idle();
		assertEquals("Unable to login.", ShadowToast.getTextOfLatestToast());
		// After the failure the login screen is still shown.
		assertTrue(host.texts().contains("Forgot Password?"));
	}

	/** J5-J7 start here: the welcome screen of a start with no saved login leads to the login screen. */
	private void loginScreen() {
		// start returns the first activity. Without a saved login, that activity is the welcome
		// screen.
		assertTrue(host.start() instanceof WelcomeActivity);
		host.tap("Log in with Facebook");
		assertTrue(host.current() instanceof MainActivityHolder);
	}

	private String signUp(String... fields) {
		// The ids follow signUp's argument order: first name, last name, email, password,
		// confirmation, birth year. Fewer than six arguments throw ArrayIndexOutOfBoundsException.
		int[] ids = {R.id.etFirstName_RES, R.id.etLastName_RES, R.id.etEmail_RES, R.id.etPassword_RES,
				R.id.etConfirmPassword_RES, R.id.etBirthdayYear_RES};
		for (int i = 0; i < ids.length; i++) {
			type(ids[i], fields[i]);
		}
		host.tap("Sign Up");
		// This returns the text of the latest toast from any source. A sign-up that shows no toast
		// would hand back an earlier toast's text.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The profile the Facebook stand-in signs in to. */
	private static void profile(String id) {
		// The values follow PROFILE's order, and only the id differs between calls.
		String[] values = {id, "Fay", "Book", "fay@example.com", "04/05/1985", "female"};
		for (int i = 0; i < PROFILE.length; i++) {
			System.setProperty("fishpredictor.facebook." + PROFILE[i], values[i]);
		}
	}

	/**
	 * The id must name an EditText on the current activity. Otherwise the cast or the null view
	 * throws.
	 */
	private void type(int field, String text) {
		((EditText) host.current().findViewById(field)).setText(text);
	}
}
