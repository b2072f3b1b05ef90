/*
 * Exercises the buddy features through Robolectric against a stub server. deviceAndUsers grants
 * permissions, adds a camera, and creates six users with their buddy relations. Each test then
 * opens the buddies map as Ann through openMap and drives it by tapping texts. Server state is set
 * and read back with as(), which calls the server as a named user with the shared password.
 * holdTasks and runHeldTasks keep the app's AsyncTask requests unanswered, so a test can check
 * what the screen shows before the server replies. idle(Duration) advances the main looper clock
 * to fire timed refreshes. The last two tests call BuddieLocationManger, SizeBudManager and
 * InitBuddiesMarker directly on the static buddy list in Variables.
 */
package com.quaravel.fishpredictor.core.buddies;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.buddies.buddie_radar.CustomPreviewBuddies;
import com.quaravel.fishpredictor.core.buddies.buddie_radar.SizeBudManager;
import com.quaravel.fishpredictor.core.buddies.buddie_tracker.BuddieCoords;
import com.quaravel.fishpredictor.core.buddies.buddie_tracker.BuddieLocationManger;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.InitBuddiesMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J24-J29: the buddy map, my buddies, the buddy search, inviting contacts, the split screen and
 * the own position upload, from the menu's "Buddies" against the stub server; then the zone and
 * radar rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {

	/**
	 * Every user shares this password. Each user's email comes from the first name through
	 * email().
	 */
	private static final String PASSWORD = "secret1";

	private final AppHost host = new AppHost();
	/**
	 * Runnables captured while holdTasks is in force. runHeldTasks runs them in the order they
	 * were queued.
	 */
	private final List<Runnable> heldTasks = new ArrayList<Runnable>();

	/**
	 * The device allows location, camera and contacts and has a back camera. On the server Ann (1)
	 * is the user: Bob (2) is her buddy, Cat (3) and Fay (6) asked her, she asked Dan (4), and Eve
	 * (5) is a stranger.
	 */
	@Before
	public void deviceAndUsers() {
		// Granted before any screen starts, so the app's permission checks for location, camera
		// and contacts pass.
		shadowOf(host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, READ_CONTACTS);
		// Registers camera id 0 with a default CameraInfo, whose facing field defaults to the back
		// camera.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Registration order matters: the numeric user ids in the relation calls below depend on
		// it.
		for (String name : asList("Ann Lee", "Bob Ray", "Cat Sims", "Dan Lane", "Eve Lamb", "Fay Hill")) {
			String[] parts = name.split(" ");
			host.register(parts[0], parts[1], email(parts[0]), PASSWORD);
		}
		// Bob sends Ann a request, and Ann then accepts it with status=2 on /v1/buddies/2, which
		// makes Bob her only accepted buddy.
		as("Bob", "POST", "/v1/buddies", "userId=1");
		as("Ann", "PUT", "/v1/buddies/2", "status=2");
		as("Cat", "POST", "/v1/buddies", "userId=1");
		as("Fay", "POST", "/v1/buddies", "userId=1");
		as("Ann", "POST", "/v1/buddies", "userId=4");
		// Bob's position: the map tests expect his marker at 45.1, -93.2.
		as("Bob", "PUT", "/v1/position/2", "latitude=45.1&longitude=-93.2");
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void theMapShowsAcceptedBuddiesAndSwitchesMapTypeSharingAndTracking() {
		// Ann sits 0.01 degrees of longitude west of Bob. At latitude 45.1 that is about 0.01 ×
		// 111320 × cos(45.1°) ≈ 786 m, which is why the title pattern below expects 78x.x m.
		CacheData.saveGPSCurrentLocation(host.app, 45.1, -93.21);
		// Saved as on so that the one-minute marker refresh later in the test runs.
		CacheData.saveTracking(host.app, true);
		GoogleMap map = openMap();
		assertFalse("Loading... closed", ShadowDialog.getLatestDialog().isShowing());
		// Only the accepted buddy gets a marker. Cat's and Fay's requests and Ann's request to Dan
		// add none.
		assertEquals(1, map.getMarkers().size());
		Marker bob = map.getMarkers().get(0);
		assertEquals(new LatLng(45.1, -93.2), bob.getPosition());
		bob.showInfoWindow();
		assertTrue(text(bob.getInfoWindowView(), R.id.tvTitle_IWB).matches("Bob Ray \\(78\\d\\.\\dm\\)"));
		assertTrue(text(bob.getInfoWindowView(), R.id.tvSnippet_IWB).startsWith("Last update: "));

		host.tap("Map Type");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.rbVisible_DMT)).isChecked());
		// Choosing Invisible here turns location sharing off. Bob's view of the relation then
		// reports tracking_visibility 0.
		dialog.findViewById(R.id.rbInVisible_DMT).performClick();
		// Lets the sharing request finish before the toast and the server are checked.
		host.idle();
		assertEquals("Location sharing off", ShadowToast.getTextOfLatestToast());
		assertTrue(as("Bob", "GET", "/v1/buddies", null).contains("\"tracking_visibility\":\"0\""));
		dialog.findViewById(R.id.btnTerrain_DMT).performClick();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
		// Picking a map type also closes the dialog.
		assertFalse(dialog.isShowing());

		// Tracking, saved as on, refreshes the buddies' markers every minute.
		as("Bob", "PUT", "/v1/position/2", "latitude=45.3&longitude=-93.4");
		idle(Duration.ofMinutes(1));
		bob = map.getMarkers().get(0);
		assertEquals(new LatLng(45.3, -93.4), bob.getPosition());

		host.tap("Tracking");
		// Turning tracking off hides the markers and saves false in CacheData. The second tap
		// restores both.
		assertEquals("Buddy Tracking Off", ShadowToast.getTextOfLatestToast());
		assertFalse(bob.isVisible());
		assertFalse(CacheData.getIsTracking(host.app));
		host.tap("Tracking");
		assertTrue(bob.isVisible());
		assertTrue(CacheData.getIsTracking(host.app));
	}

	@Test
	public void myBuddiesSplitsTheRequestsAndAnswersThem() {
		openMap();
		host.tap("Buddies");
		// Requests Ann received appear under "New Buddies" with Accept and Decline. Accepted
		// buddies appear under "My Buddies", and Ann's own unanswered request (Dan) appears under
		// "Pending" with Hide.
		assertEquals(asList("New Buddies", "Cat Sims", "Accept", "Decline", "Fay Hill", "Accept", "Decline",
				"My Buddies", "Bob Ray", "Pending", "Dan Lane", "Hide"), host.texts().subList(0, 12));

		// Requests are held from here on, so the row's reaction can be checked before the server
		// answers.
		holdTasks();
		View accept = inRow("Cat Sims", R.id.tvAccepted_BNI);
		accept.performClick();
		// A second tap on the same Accept view checks that it does not land on Fay's row, which
		// moves up once Cat's row leaves.
		accept.performClick();
		host.idle();
		assertFalse("the row leaves before the server answers", host.texts().contains("Cat Sims"));
		assertTrue("a second tap on the row answers no other request", host.texts().contains("Fay Hill"));
		// Releases the held accept. Cat then appears as an accepted buddy.
		runHeldTasks();
		click("Fay Hill", R.id.tvDecline_BNI);
		click("Dan Lane", R.id.tvHide_BI);
		// After accepting Cat, declining Fay and hiding Dan, the request section and the Pending
		// section are both empty.
		assertEquals(asList("New Buddies", "My Buddies", "Bob Ray", "Cat Sims", "Pending", "Back"),
				host.texts().subList(0, 6));
		String relations = as("Ann", "GET", "/v1/buddies", null);
		// Declining and hiding also remove the relations on the server, not just the rows.
		assertFalse(relations.contains("Fay") || relations.contains("Dan"));
	}

	@Test
	public void aBuddysRowCentresTheMapAndItsInfoSetsVisibilityAndDeletes() {
		openMap();
		host.tap("Buddies");
		((View) host.viewWithText("Bob Ray").getParent()).performClick();
		idle(Duration.ofSeconds(2));
		assertEquals(new LatLng(45.1, -93.2), map().getCameraPosition().target);

		host.tap("Buddies");
		click("Bob Ray", R.id.btnInfoUser_BI);
		assertEquals(asList("Name: Bob Ray", "Email: bob@example.com"), host.texts().subList(0, 2));
		assertTrue(((RadioButton) host.viewWithText("Visible")).isChecked());
		host.tap("Invisible");
		// Bob's side of the relation shows the change made on Ann's info screen.
		assertTrue(as("Bob", "GET", "/v1/buddies", null).contains("\"is_visible\":\"0\""));
		host.tap("Delete Buddy");
		assertFalse(host.texts().contains("Bob Ray"));
		assertFalse(as("Ann", "GET", "/v1/buddies", null).contains("Bob"));
	}

	@Test
	public void theLoadingDialogClosesWhenTheServerGivesNoAnswer() {
		openMap();
		// The server stops only after the map has loaded, so only the request made by tapping
		// Buddies goes unanswered.
		host.server.stop();
		host.tap("Buddies");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void findBuddiesByNameAndAddOne() {
		openMap();
		host.tap("Find");
		search("la");
		// "la" matches the last names Lane and Lamb. Dan is offered again even though Ann's
		// request to him is still pending.
		assertEquals(asList("Invite my contacts", "Dan Lane", "Add", "Eve Lamb", "Add", "Back"), host.texts());

		holdTasks();
		// Same double-tap pattern as the accept above: held requests, and two taps on one Add
		// view.
		View add = inRow("Eve Lamb", R.id.tvAddBuddy_BSI);
		add.performClick();
		add.performClick();
		host.idle();
		assertFalse("the row leaves before the server answers", host.texts().contains("Eve Lamb"));
		runHeldTasks();
		assertEquals("Buddy request sent to Eve Lamb.", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Invite my contacts", "Dan Lane", "Add", "Back"), host.texts());
		// Eve, the stranger, now has a request from Ann waiting.
		assertTrue(as("Eve", "GET", "/v1/buddies", null).contains("\"Status\":\"REQUEST_RECEIVED\""));

		// The query "dan l" spans the first and last name and still finds Dan Lane.
		search("dan l");
		assertEquals(asList("Invite my contacts", "Dan Lane", "Add", "Back"), host.texts());
	}

	@Test
	public void inviteContactsWithAnEmail() {
		// Registers the Contacts stub under the contacts authority, so the app's contact queries
		// reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		openMap();
		host.tap("Find");
		host.tap("Invite my contacts");
		// Hal Nye has no email and is left out of the invite list.
		assertEquals(asList("Gil Moss", "gil@example.com", "Ida Park", "ida+fish@example.com", "Cancel", "Invite Friends", "Done"),
				host.texts());

		host.tap("Done");
		// Done with no one checked only shows the hint toast.
		assertEquals("Select the people to whom you want to send an invitation.", ShadowToast.getTextOfLatestToast());
		click("ida+fish@example.com", R.id.chSend_DIC);
		host.tap("Done");
		assertEquals("Sent to all selected users", ShadowToast.getTextOfLatestToast());

		// Turning the device recreates the screen, which gets its contacts back.
		host.current().recreate();
		// The test passes if recreating the screen and running its pending work raise nothing; no
		// assertion follows.
		host.idle();
	}

	@Test
	public void splitScreenShowsTheBuddyZoneTheRadarAndTheHeading() {
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		// A TYPE_ORIENTATION sensor gives the screen a compass heading to listen to.
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(compass);
		// Relative to Ann at 45.0, -93.0, Bob is about 189 m north and 228 m east, so roughly 296
		// m away at a bearing of about 50°. Cat below is about 1000 m due north.
		as("Bob", "PUT", "/v1/position/2", "latitude=45.0017&longitude=-92.9971");
		// Ann accepts Cat's request, so Cat becomes a buddy who can be placed in the zone.
		as("Ann", "PUT", "/v1/buddies/3", "status=2");
		as("Cat", "PUT", "/v1/position/3", "latitude=45.009&longitude=-93.0");
		openMap();
		locate(45.0, -93.0);

		host.tap("Split");
		assertEquals("Split Screen On", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlCamera_FBM).getVisibility());
		// A minute's idle lets the timed buddy refresh run before the heading arrives.
		idle(Duration.ofMinutes(1));
		// The first value, 10, is the heading in degrees.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {10, 0, 0}).build());

		List<BuddieCoords> zone = ReflectionHelpers.getField(host.current().findViewById(R.id.buddy_zone), "mBuddieCoords");
		// Both buddies are within 1500 m and within 45° of heading 10: Cat at 0° and Bob at about
		// 50°.
		assertEquals(asList("Sims", "Ray"), names(zone));
		// Sims due north and Ray 40 degrees right of the heading are drawn inside the zone.
		View zoneView = host.current().findViewById(R.id.buddy_zone);
		List<Float> xs = new ArrayList<Float>();
		// A Canvas that records the x of every drawCircle call, so the drawn positions can be
		// checked without reading pixels.
		zoneView.draw(new Canvas(Bitmap.createBitmap(zoneView.getWidth(), zoneView.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				xs.add(x);
			}
		});
		assertEquals(4, xs.size());
		for (float x : xs) {
			assertTrue(x + " inside the zone", x > 0 && x < zoneView.getWidth());
		}
		List<?> radar = ReflectionHelpers.getStaticField(CustomPreviewBuddies.class, "listBuddies");
		// Only Bob, at about 296 m, is within the radar's 500 m. Cat, at about 1000 m, is not.
		assertEquals(1, radar.size());
		assertEquals("10° N", ReflectionHelpers.getField(host.current().findViewById(R.id.body_potencial), "mCompassValue"));

		host.tap("Split");
		assertEquals(View.GONE, host.current().findViewById(R.id.rlCamera_FBM).getVisibility());
	}

	/** A camera that another app holds: opening it fails. */
	@Implements(Camera.class)
	public static class BusyCamera {
		/**
		 * With this shadow, every Camera.open throws. The test below checks that the split layout
		 * still shows and hides.
		 */
		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void splitScreenTurnsOnAndOffWhenTheCameraIsBusy() {
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		openMap();
		host.tap("Split");
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlCamera_FBM).getVisibility());
		host.tap("Split");
		assertEquals(View.GONE, host.current().findViewById(R.id.rlCamera_FBM).getVisibility());
	}

	@Test
	public void theOwnPositionIsUploadedWhileTheMapIsOpen() {
		GoogleMap map = openMap();
		locate(45.2, -93.3);
		// Ann's GPS fix from locate reaches the server, and Bob reads it back in his buddy list.
		assertTrue(as("Bob", "GET", "/v1/buddies", null).contains("\"Latitude\":45.2,\"Longitude\":-93.3,"));

		// The My Location button centres on the map's own location, not on a new GPS fix, and that
		// position is uploaded too.
		map.setMyLocation(fix(45.25, -93.35));
		host.tap("My Location");
		idle(Duration.ofSeconds(1));
		assertEquals(new LatLng(45.25, -93.35), map.getCameraPosition().target);
		assertTrue(as("Bob", "GET", "/v1/buddies", null).contains("\"Latitude\":45.25,\"Longitude\":-93.35,"));

		host.tap("Buddies");
		// After leaving the map for the buddy list and idling 20 s, a new fix at 46.0, -94.0 is
		// neither uploaded nor cached.
		idle(Duration.ofSeconds(20));
		locate(46.0, -94.0);
		assertTrue(as("Bob", "GET", "/v1/buddies", null).contains("\"Latitude\":45.25,\"Longitude\":-93.35,"));
		assertEquals("the map, gone, takes no more fixes", 45.2, CacheData.getGPSLat(host.app), 0);
	}

	@Test
	public void theZoneKeepsBuddiesWithin1500mAnd45DegreesOfTheHeadingAndTheRadarWithin500m() {
		// The zone rules read Ann's position from this static Location.
		Variables.myCurrentLocation.setLatitude(45.0);
		Variables.myCurrentLocation.setLongitude(-93.0);
		// At 45° latitude, 0.0027° of latitude is about 300 m, 0.0063° about 700 m and 0.0144°
		// about 1600 m. 0.0127° of longitude is about 0.0127 × 111320 × cos 45° ≈ 1000 m.
		buddy("North300", 45.0027, -93.0, 1);
		buddy("North700", 45.0063, -93.0, 1);
		buddy("East1000", 45.0, -92.9873, 1);
		buddy("North1600", 45.0144, -93.0, 1);
		// is_visible 0: this buddy is closest of all but hidden, so it is expected in no zone and
		// not in the radar.
		buddy("HiddenNorth200", 45.0018, -93.0, 0);

		// This fills the zone list that the getBuddiesInsideMyZone calls below filter by heading,
		// so it must run first.
		BuddieLocationManger.findBuddiesInsideMyZone();
		// Headings 350 and 20 are both within 45° of due north, and the result lists the farther
		// buddy first. Heading 100 is 10° from East1000, while 200 faces south where no one is.
		// North1600 is past 1500 m.
		assertEquals(asList("North700", "North300"), names(BuddieLocationManger.getBuddiesInsideMyZone(350)));
		assertEquals(asList("North700", "North300"), names(BuddieLocationManger.getBuddiesInsideMyZone(20)));
		assertEquals(asList("East1000"), names(BuddieLocationManger.getBuddiesInsideMyZone(100)));
		assertEquals(asList(), names(BuddieLocationManger.getBuddiesInsideMyZone(200)));
		// Only North300 is visible and within 500 m.
		assertEquals(1, SizeBudManager.findBuddiesInsideMyZone().size());
	}

	@Test
	public void aMarkerShowsTheHourOfTheBuddysLastUpdate() throws Exception {
		buddy("Noon", 45.0, -93.0, 1);
		// Tracking visibility must be 1 for the buddy to get a marker. setBuddiesLatLogs runs
		// before addBuddiesMarkers so the positions are prepared.
		Variables.getBuddies().get(0).is_tracking_visibility = 1;
		Variables.getBuddies().get(0).locationTime = "2026-06-01 12:30";
		Variables.setBuddiesLatLogs();
		GoogleMap map = new GoogleMap(host.app);
		InitBuddiesMarker.addBuddiesMarkers(map);
		// The snippet shows the 12:30 update time followed by seconds.
		assertTrue(map.getMarkers().get(0).getSnippet(), map.getMarkers().get(0).getSnippet().contains(" 12:30:"));
	}

	/** Contacts as the device's provider gives them: two with an email, one without. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The contacts query returns ids 1 to 3. Each email query passes the contact id as
			// args[0]: id 1 gives gil, id 3 gives ida+fish, and id 2 returns an empty cursor.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
				contacts.addRow(new Object[] {1, "Gil Moss"});
				contacts.addRow(new Object[] {2, "Hal Nye"});
				contacts.addRow(new Object[] {3, "Ida Park"});
				return contacts;
			}
			MatrixCursor emails = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			if (!args[0].equals("2")) {
				emails.addRow(new Object[] {(args[0].equals("1") ? "gil" : "ida+fish") + "@example.com"});
			}
			return emails;
		}

		/**
		 * The rest are the abstract ContentProvider methods; the tests only query.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Logs in as Ann, starts at the menu and opens the buddies map from its "Buddies" entry.
	 */
	private GoogleMap openMap() {
		host.saveLogin(email("Ann"), PASSWORD);
		host.start();
		host.tap("Buddies");
		return map();
	}

	/**
	 * The map lives in a SupportMapFragment nested inside the BuddiesMapFragment in the activity's
	 * container.
	 */
	private GoogleMap map() {
		FragmentActivity activity = (FragmentActivity) host.current();
		BuddiesMapFragment shown = (BuddiesMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_frame_FAS);
		return ((SupportMapFragment) shown.getChildFragmentManager().findFragmentById(R.id.googleMappp_FBM)).getMap();
	}

	private static String email(String firstName) {
		return firstName.toLowerCase() + "@example.com";
	}

	/**
	 * form is null for GET calls.
	 */
	private String as(String firstName, String method, String path, String form) {
		return host.call(method, path, email(firstName), PASSWORD, form);
	}

	/** Clicks the view with the given id in the list row that shows the text. */
	private void click(String rowText, int id) {
		inRow(rowText, id).performClick();
		host.idle();
	}

	/** The view with the given id in the list row that shows the text. */
	private View inRow(String rowText, int id) {
		View row = host.viewWithText(rowText);
		// Climbs from the text view through its parents until one contains the wanted id, which is
		// the list row. It assumes such a parent exists.
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	private void search(String words) {
		// The search field sits in the action bar's custom view. IME_ACTION_SEARCH submits the
		// query as the keyboard's search key would.
		EditText field = ((ActionBarActivity) host.current()).getSupportActionBar().getCustomView().findViewById(R.id.actvSearch_CAL);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.idle();
	}

	/** Holds the app's requests unanswered until runHeldTasks. */
	private void holdTasks() {
		// AsyncTasks are queued into heldTasks instead of running.
		ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
	}

	private void runHeldTasks() {
		// The executor is restored first, so tasks started by the held ones run at once. host.idle
		// then delivers their results to the screen.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		heldTasks.forEach(Runnable::run);
		host.idle();
	}

	private void idle(Duration time) {
		// idleFor advances the main looper's clock and runs the delayed posts that come due, such
		// as the minute refresh.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		host.idle();
	}

	private static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Current wall and elapsed times, so the fix is not treated as stale.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/** The device's GPS reports a fix. */
	private void locate(double latitude, double longitude) {
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(latitude, longitude));
		host.idle();
	}

	private static void buddy(String lastName, double latitude, double longitude, int visible) {
		Buddy buddy = new Buddy();
		buddy.lName = lastName;
		buddy.latitude = latitude;
		buddy.longitude = longitude;
		buddy.is_visible = visible;
		// The list is static in Variables, so these buddies stay there for the rest of the test.
		Variables.getBuddies().add(buddy);
	}

	private static List<String> names(List<BuddieCoords> zone) {
		List<String> names = new ArrayList<String>();
		for (BuddieCoords coords : zone) {
			names.add(coords.buddyName);
		}
		return names;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
