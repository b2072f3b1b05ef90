/*
 * Robolectric tests that drive the app through AppHost. Before each test, a user with two
 * locations is registered, their login is saved, the app is started and Fishing Prediction is
 * opened. The first test picks locations eleven times and checks the Settings figures and which
 * ten predictions remain in SavePredictionDB. The second reopens a saved prediction after logout,
 * then deletes one by long press and checks the screen and the database. The host is closed after
 * every test.
 */
package com.quaravel.fishpredictor.core.saved_prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J12 Settings and J13 saved predictions, both fed by the predictions the user downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SavedPredictionTest {

	/**
	 * One pair of credentials is shared by registration, the server calls and the saved login, so
	 * all three refer to the same account.
	 */
	private static final String EMAIL = "ann@lee.com", PASSWORD = "secret1";
	private AppHost host;

	@Before
	public void openTheLocations() {
		host = new AppHost();
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		// The server calls authenticate with the new account, so register must run first; both
		// locations carry the same species id.
		host.call("POST", "/v1/location", EMAIL, PASSWORD, "name=Lake+One&latitude=45.1&longitude=-93.2&species_id=5");
		host.call("POST", "/v1/location", EMAIL, PASSWORD, "name=Lake+Two&latitude=46.3&longitude=-94.0&species_id=5");
		host.saveLogin(EMAIL, PASSWORD);
		host.start();
		host.tap("Fishing Prediction");
	}

	@After
	public void close() {
		host.close();
	}

	/** Each pick of another location downloads its prediction, which the app counts and saves. */
	private void predict(String... locations) {
		// Back after each pick returns to the locations list, so the next name can be tapped
		// there.
		for (String location : locations) {
			host.tap(location);
			host.tap("Back");
		}
	}

	@Test
	public void settingsCountTheCallsAndKeepTheLastTenPredictions() {
		// There are eleven picks, alternating and ending on Lake One. The call counter reaches 11
		// while the saved list stops at 10. Pick 1 is dropped and picks 2 to 11 stay, oldest
		// first, so index 0 is pick 2 (Lake Two) and index 9 is pick 11 (Lake One).
		predict("Lake One", "Lake Two", "Lake One", "Lake Two", "Lake One", "Lake Two", "Lake One", "Lake Two",
				"Lake One", "Lake Two", "Lake One");
		host.tap("Home");
		host.tap("Settings");

		List<String> texts = host.texts();
		// Settings shows label and value pairs; only the first eight texts are compared, and "2"
		// is the count of locations created in setup.
		assertEquals(Arrays.asList("Version:", "1.0", "Locations:", "2", "Prediction calls:", "11", "Saved predictions:", "10"),
				texts.subList(0, 8));
		List<SavedPredictItem> saved = SavePredictionDB.getInstance(host.app).getRecordFromBD();
		assertEquals("Lake Two", saved.get(0).name_loc_saved);
		assertEquals("Lake One", saved.get(9).name_loc_saved);
	}

	@Test
	public void savedPredictionOpensInPredictAndLongPressDeletesIt() {
		predict("Lake One", "Lake Two");
		// Read while the last download (Lake Two) is in PredictionData; it is compared later with
		// the saved copy's first day.
		String firstDay = PredictionData.prognostics.get(0).getFormatteddate();
		host.tap("Home");
		// Saved Predictions is opened after logout, so the list and the prediction below are
		// reached without a login.
		host.tap("Logout");
		host.tap("Saved Predictions");
		assertTrue(host.current() instanceof FragmentsActivityActionBar);
		assertTrue(host.texts().containsAll(Arrays.asList("Lake One", "Lake Two")));

		host.tap("Lake Two");
		assertEquals("Lake Two", host.texts().get(0));
		// On the prediction screen, text 0 is the location name and text 2 is the first day,
		// matching what was downloaded.
		assertEquals(firstDay, host.texts().get(2));
		// No location is saved with it: no next-month footer and no reminder button.
		assertEquals(0, ((ListView) host.current().findViewById(R.id.predict_list)).getFooterViewsCount());
		assertEquals(View.INVISIBLE, host.current().findViewById(R.id.tvActionLogOut_CAB).getVisibility());
		// Tapping the day opens its detail, where the same date is the second text.
		host.tap(firstDay);
		assertEquals(firstDay, host.texts().get(1));

		// Two Backs leave the day detail, then the prediction, landing on the saved list.
		host.tap("Back");
		host.tap("Back");
		ListView list = (ListView) host.current().findViewById(R.id.lvSavedLocationList_FSP);
		View row = list.getChildAt(0);
		// The listener is called directly for row 0, the oldest saved entry (Lake One), which
		// brings up the delete confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDeleteLoc_DDL).performClick();
		assertEquals(1, list.getCount()); // the list heard the new count with the change
		// The adapter count drops at once; the texts and the database are checked after the host
		// idles.
		host.idle();
		assertFalse(host.texts().contains("Lake One"));
		assertTrue(host.texts().contains("Lake Two"));
		assertEquals(1, SavePredictionDB.getInstance(host.app).getRecordFromBD().size());
	}
}
