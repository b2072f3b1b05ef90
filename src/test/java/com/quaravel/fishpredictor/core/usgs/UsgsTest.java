/*
 * Robolectric tests of the USGS screens. Setup logs a user in, removes Wi-Fi from the connectivity
 * shadow and starts the app on USGS Water Data. Tests browse a state's waters and search by name,
 * open a water's detail with its readings and map marker, and save waters. They also recreate the
 * activity or detach and attach the detail fragment to check what survives. The last test calls
 * SavePredictionDB directly to check how many saved waters are kept, and in what order.
 */
package com.quaravel.fishpredictor.core.usgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J21-J23: USGS waters by state and by name, their readings, and saving them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UsgsTest {

	private final AppHost host = new AppHost();

	/** A user at the USGS start screen, on a phone with no Wi-Fi, online through mobile data (the host's default). */
	@Before
	public void startAtUsgs() {
		host.register("Ann", "Lee", "ann@example.com", "secret1");
		host.saveLogin("ann@example.com", "secret1");
		// The Wi-Fi entry is cleared before start, so the app sees only the default mobile
		// connection when it checks the network.
		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		host.start();
		host.tap("USGS Water Data");
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void aStatesWaterShowsItsReadingsAndMarker() {
		host.tap("Select a State");
		host.tap("California");
		assertTrue(host.texts().containsAll(Arrays.asList("Select Water", "American River at Fair Oaks",
				"Sacramento River at Keswick", "Lake Tahoe at Tahoe City")));

		host.tap("American River at Fair Oaks");
		List<String> texts = host.texts();
		assertTrue(texts.containsAll(Arrays.asList("American River at Fair Oaks", "Sacramento County, CA", "38.6355", "-121.2277",
				"Streamflow", "Gage height", "Temperature", "Save")));
		// Each reading is the text right after its label: a whole number in ft3/s for flow, a
		// decimal in ft for height and in deg C for temperature.
		assertTrue(texts.get(texts.indexOf("Streamflow") + 1).matches("\\d+ ft3/s"));
		assertTrue(texts.get(texts.indexOf("Gage height") + 1).matches("[\\d.]+ ft"));
		assertTrue(texts.get(texts.indexOf("Temperature") + 1).matches("[\\d.]+ deg C"));
		// The marker and its position come from the map inside the detail fragment, reached
		// through map().
		Marker marker = map().getMarkers().get(0);
		assertEquals("American River at Fair Oaks", marker.getTitle());
		assertEquals(38.6355, marker.getPosition().latitude, 1e-9);
	}

	/** A state's waters list rebuilt by the system (as on rotation) keeps the state's waters. */
	@Test
	public void aRebuiltWatersListKeepsTheStatesWaters() {
		host.tap("Select a State");
		host.tap("Colorado");
		// The static list is captured before the rebuild; assertSame requires the same object
		// afterward, not a reloaded copy.
		List<CountyWater> waters = USGS_LISTS.dataWater;
		rebuild();
		assertSame(waters, USGS_LISTS.dataWater);
	}

	/** A detail whose view is made again (as from the back stack) or that the system rebuilds. */
	@Test
	public void aRebuiltDetailShowsItsWaterAgain() {
		host.tap("Select a State");
		host.tap("Colorado");
		host.tap("Cache la Poudre River near Fort Collins");
		FragmentManager fragments = ((FragmentActivity) host.current()).getSupportFragmentManager();
		Fragment detail = fragments.findFragmentById(R.id.container_frame_FAS);
		// Detaching and attaching tears down and rebuilds the fragment's view while keeping the
		// fragment instance; commitNow applies each change synchronously, and idling between them
		// runs any posted work.
		fragments.beginTransaction().detach(detail).commitNow();
		host.idle();
		fragments.beginTransaction().attach(detail).commitNow();
		// After the view is rebuilt, the nested map is visible again, with exactly one marker and
		// the hybrid map type, centered on the water's latitude.
		assertTrue(detail.getChildFragmentManager().findFragmentById(R.id.mapGoogleUSGS).isVisible());
		List<Marker> markers = map().getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Cache la Poudre River near Fort Collins", markers.get(0).getTitle());
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
		assertEquals(40.6644, map().getCameraPosition().target.latitude, 1e-9);
		// Rebuilt by the system, the detail is made again from its arguments.
		rebuild();
	}

	@Test
	public void searchByNameListsEachSearchsWaters() {
		host.tap("Search Waters by Name");
		// Results are counted from the list's adapter after each search; the county line of a
		// result appears among the texts too.
		search("colorado river");
		assertEquals(3, resultCount());
		assertTrue(host.texts().containsAll(Arrays.asList("Colorado River near Kremmling", "Colorado River at Lees Ferry",
				"Colorado River at Austin", "Travis County, TX")));
		search("lake");
		assertEquals(10, resultCount());
		host.tap("Lake Tahoe at Tahoe City");
		assertTrue(host.texts().containsAll(Arrays.asList("Lake Tahoe at Tahoe City", "Placer County, CA", "Gage height")));
		// The lake's detail has a gage height reading but no Streamflow label.
		assertFalse(host.texts().contains("Streamflow"));
	}

	@Test
	public void aSavedWaterListsOnceAtTheStartAndOpens() {
		host.tap("Search Waters by Name");
		search("salmon");
		host.tap("Salmon River at White Bird");
		// Save is tapped twice; the saved list still shows the water only once.
		host.tap("Save");
		assertEquals("Salmon River at White Bird saved.", ShadowToast.getTextOfLatestToast());
		host.tap("Save");
		// Two Backs leave the detail and the search, returning to the start screen, which lists
		// the saved waters.
		host.tap("Back");
		host.tap("Back");
		assertEquals(1, Collections.frequency(host.texts(), "Salmon River at White Bird"));
		assertTrue(host.texts().containsAll(Arrays.asList("My saved waters", "Idaho County, ID")));

		host.tap("Salmon River at White Bird");
		assertTrue(host.texts().containsAll(Arrays.asList("Salmon River at White Bird", "45.7532", "Gage height")));
		// A water opened from the saved list shows its readings but no Save button.
		assertFalse(host.texts().contains("Save"));
	}

	@Test
	public void atMostTenWatersAreKeptAndTheOldestGoesFirst() throws Exception {
		// River waters are fetched straight from the server without credentials; the first eleven
		// JSON objects serve as the saved strings.
		JSONArray rivers = new JSONArray(host.call("GET", "/v1/publiclocation/?name=river", null, null, null));
		List<String> waters = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			waters.add(rivers.getJSONObject(i).toString());
		}
		SavePredictionDB db = SavePredictionDB.getInstance(host.app);
		for (int i = 0; i < 10; i++) {
			db.addUsgsToDB(waters.get(i), null);
		}
		// Re-adding entry 3 while ten are kept leaves both the list and its order unchanged, so a
		// duplicate is neither appended nor moved to the end.
		db.addUsgsToDB(waters.get(3), null);
		assertEquals(waters.subList(0, 10), saved(db));
		// An eleventh distinct water pushes out the oldest (entry 0), leaving entries 1 to 10 in
		// the order they were added.
		db.addUsgsToDB(waters.get(10), null);
		assertEquals(waters.subList(1, 11), saved(db));
	}

	private static List<String> saved(SavePredictionDB db) {
		// Collects each saved water's stored JSON in the order the database returns them.
		List<String> saved = new ArrayList<String>();
		for (SavedUSGS water : db.getUsgsFromDB()) {
			saved.add(water.countyWaterJson);
		}
		return saved;
	}

	private void search(String name) {
		// Fills the search field and fires the keyboard's search action as a user would, then
		// idles so the results can load.
		EditText field = host.current().findViewById(R.id.actvSearch_CAL);
		field.setText(name);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.idle();
	}

	/** Rotation: the system rebuilds the activity and its fragments through their no-argument constructors. */
	private void rebuild() {
		// recreate rebuilds the activity and its fragments; idling the main looper runs that
		// lifecycle before the test checks anything.
		host.current().recreate();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int resultCount() {
		return ((ListView) host.current().findViewById(R.id.usgs_search_result_list)).getCount();
	}

	private GoogleMap map() {
		FragmentActivity activity = (FragmentActivity) host.current();
		// The detail is found in the activity's container, and its map in the detail's child
		// fragment manager.
		UsgsDetailFragment detail = (UsgsDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_frame_FAS);
		return ((SupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.mapGoogleUSGS)).getMap();
	}
}
