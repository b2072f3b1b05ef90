/*
 * Tests the fishing-locations map, the location list, the editor and the place search through
 * Robolectric against a stub server. openMap registers Ann with Lake One and Pond Two, logs her in
 * with location permission, and opens the Locations fragment from the prediction screen. map(),
 * shown() and nameField() find the current map, fragment and name field. serverLocations() reads
 * the server's list back so each test can check both the screen and the server.
 */
package com.quaravel.fishpredictor.core.locations;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.locations.edit_location.LocationsEdit;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J14-J17: the locations map, the location list, the editor and the place search, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	private static final String EMAIL = "ann@example.com";
	private static final String PASSWORD = "secret1";

	private final AppHost host = new AppHost();

	@After
	public void close() {
		host.close();
	}

	@Test
	public void longPressOnTheMapAddsAPinWhoseInfoWindowOpensTheEditor() {
		GoogleMap map = openMap();
		// One marker for each of the two locations created in openMap.
		assertEquals(2, map.getMarkers().size());

		// A long press opens the water-type dialog. Salt water then leads to the name dialog that
		// enterName fills.
		map.performLongClick(new LatLng(46.25, -94.5));
		host.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.salt_water_fish).performClick();
		host.idle();
		enterName("Creek Three");

		// The new pin comes after the two existing markers.
		Marker pin = map.getMarkers().get(2);
		assertEquals("Creek Three", pin.getTitle());
		// Choosing salt water stores species_id 9 with the pressed coordinates.
		assertTrue(serverLocations().contains("\"name\":\"Creek Three\",\"latitude\":46.25,\"longitude\":-94.5,\"species_id\":9"));
		pin.showInfoWindow();
		assertEquals("Creek Three", ((TextView) pin.getInfoWindowView().findViewById(R.id.tvName_IWL)).getText().toString());

		map.performInfoWindowClick(pin);
		host.idle();
		assertTrue(shown() instanceof LocationsEdit);
		assertEquals("Creek Three", nameField().getText().toString());
	}

	@Test
	public void theLocationScreenThatWasLeftGetsNoMoreLocationUpdates() {
		openMap();
		LocationManager locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		// The shown Locations fragment must be the only listener. A screen passed on the way here
		// that kept its registration would also appear in this list.
		assertEquals(Collections.singletonList(shown()), shadowOf(locationManager).getLocationUpdateListeners());
	}

	@Test
	public void theListShowsATappedLocationOnTheMapAndDeletesOnALongPress() {
		openMap();
		// The book icon opens the location list. Tapping a row returns to the map centred on that
		// location.
		host.current().findViewById(R.id.imBook_CAL).performClick();
		host.idle();
		host.tap("Pond Two");
		settle();
		assertEquals(new LatLng(44.5, -92.5), map().getCameraPosition().target);

		host.current().findViewById(R.id.imBook_CAL).performClick();
		host.idle();
		// The long press opens the delete dialog while the list stays shown.
		longPress(host.viewWithText("Lake One"));
		assertTrue(shown() instanceof LocationList);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDeleteLoc_DDL).performClick();
		settle();
		assertFalse(host.texts().contains("Lake One"));
		assertTrue(host.texts().contains("Pond Two"));
		assertFalse(serverLocations().contains("Lake One"));
	}

	@Test
	public void theEditorRenamesAndDeletes() {
		GoogleMap map = openMap();
		map.performInfoWindowClick(map.getMarkers().get(0));
		host.idle();
		nameField().setText("Big Lake");
		host.tap("Save");
		assertEquals("Big Lake", map().getMarkers().get(0).getTitle());
		assertTrue(serverLocations().contains("\"name\":\"Big Lake\""));

		// Index 1 is Pond Two, the second location created.
		map().performInfoWindowClick(map().getMarkers().get(1));
		host.idle();
		host.tap("Delete Location");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDeleteLoc_DDL).performClick();
		host.idle();
		assertEquals(1, map().getMarkers().size());
		assertFalse(serverLocations().contains("Pond Two"));
	}

	@Test
	public void aPickedPlaceOpensTheMapThere() {
		openMap();
		host.tap("Search");
		((EditText) host.current().findViewById(R.id.actvSearch_CAL)).setText("boz");
		host.idle();
		host.tap("Bozeman, MT, United States");
		settle();
		assertEquals(new LatLng(45.677, -111.0429), map().getCameraPosition().target);
	}

	@Test
	public void withoutAConnectionNothingIsAddedOrRenamed() {
		GoogleMap map = openMap();
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// Clears earlier dialogs so assertNull proves the long press opened none.
		ShadowDialog.reset();

		map.performLongClick(new LatLng(46.25, -94.5));
		host.idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());

		map.performInfoWindowClick(map.getMarkers().get(0));
		host.idle();
		// Clears the long press's toast, so the check below sees only the one from Save.
		ShadowToast.reset();
		nameField().setText("Big Lake");
		host.tap("Save");
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof LocationsEdit);
		// The failed rename leaves the original name on the server.
		assertTrue(serverLocations().contains("Lake One"));
	}

	@Test
	public void anEmptyNameIsNeitherAddedNorSaved() {
		GoogleMap map = openMap();
		map.performLongClick(new LatLng(46.25, -94.5));
		host.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.fresh_water_fish).performClick();
		host.idle();
		enterName("");
		// An empty name on a new location is refused with this toast and adds no marker.
		assertEquals("Unable to save the location.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, map.getMarkers().size());

		map.performInfoWindowClick(map.getMarkers().get(0));
		host.idle();
		nameField().setText("");
		host.tap("Save");
		assertEquals("Unable to rename the location.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof LocationsEdit);
		assertTrue(serverLocations().contains("Lake One"));
	}

	/** Menu "Fishing Prediction", then "+": the map of a user with Lake One and Pond Two. */
	private GoogleMap openMap() {
		host.register("Ann", "Lee", EMAIL, PASSWORD);
		host.call("POST", "/v1/location", EMAIL, PASSWORD, "name=Lake+One&latitude=45.1&longitude=-93.2&species_id=5");
		host.call("POST", "/v1/location", EMAIL, PASSWORD, "name=Pond+Two&latitude=44.5&longitude=-92.5&species_id=9");
		host.saveLogin(EMAIL, PASSWORD);
		shadowOf(host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		host.start();
		host.tap("Fishing Prediction");
		// The action-bar view tvActionLogOut_CAB acts as the "+" that opens the locations map
		// here.
		host.current().findViewById(R.id.tvActionLogOut_CAB).performClick();
		host.idle();
		return map();
	}

	private GoogleMap map() {
		Locations locations = (Locations) shown();
		// The map sits in a SupportMapFragment nested inside the Locations fragment.
		return ((SupportMapFragment) locations.getChildFragmentManager().findFragmentById(R.id.googleMappp)).getMap();
	}

	private Fragment shown() {
		// The activity's container holds whichever screen fragment is current.
		return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.container_frame_FAS);
	}

	private EditText nameField() {
		return (EditText) host.current().findViewById(R.id.etNameLoc_FEL);
	}

	/** Types the name into the name dialog of a new location and saves it. */
	private void enterName(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.location_edit_text)).setText(name);
		dialog.findViewById(R.id.save_button).performClick();
		host.idle();
	}

	private String serverLocations() {
		return host.call("GET", "/v1/location", EMAIL, PASSWORD, null);
	}

	/** Lets delayed work and animations finish. */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.idle();
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private void longPress(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Touch at the centre of the view, in window coordinates, as dispatchTouchEvent on the
		// root view expects.
		float x = xy[0] + view.getWidth() / 2f;
		float y = xy[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding 1500 ms is longer than the platform's long-press timeout, so the long press
		// fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The up event keeps the down time, so both events belong to one gesture.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		host.idle();
	}
}
