/*
 * Shows a Google Map of the saved fishing locations and lets the user add new ones. onCreateView
 * inflates the layout, starts network and GPS location updates, and loads the cached position and
 * flags. onResume then calls initilizeMap, which draws one marker per non-deleted entry of
 * PredictionData.locations and wires the info-window and long-press listeners. A long press leads
 * through a species dialog and a naming dialog to an ATAddLocation request. Each location fix is
 * cached and forwarded to CurrentLocationUpdater, and onDestroyView removes the map fragment and
 * stops the updates.
 */
package com.quaravel.fishpredictor.core.locations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.dialogs.DialogHandler;
import com.quaravel.fishpredictor.core.locations.edit_location.LocationsEdit;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.locations.ATAddLocation;
import com.quaravel.fishpredictor.server_api.locations.CurrentLocationUpdater;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

@SuppressLint("ValidFragment") public class Locations extends Fragment implements LocationListener, View.OnClickListener{

	private GoogleMap googleMap;
	/**
	 * Latest fix from onLocationChanged, which forwards it to CurrentLocationUpdater.
	 */
	private LatLng myLocation = null;

	/**
	 * Kept across onCreateView calls so that a view from an earlier call can be detached from its
	 * old parent.
	 */
	private View view;

	private TextView imSelectTypeMap;
	private TextView tvTapView;
	private TextView imMyLocation;

	private LocationManager locationManager;
	private Geocoder geocoder;

	private CurrentLocationUpdater mCurrentLocationUpdater;
	/**
	 * Captured in onAttach; onLocationChanged takes its context from it.
	 */
	private Activity mActivity;

	private Tracker tracker;

	/**
	 * Target set by the two-argument constructor. A latitude or longitude of 0 counts as no
	 * target, and initilizeMap sets both back to 0 after using them.
	 */
	private Location mLocationWhatNeedToShow = new Location("");


	/**
	 * With no target, the map falls back to the cached position.
	 */
	public Locations() {
	}

	@SuppressLint("ValidFragment") 
	public Locations(double lat, double lon) {

		mLocationWhatNeedToShow.setLatitude(lat);		
		mLocationWhatNeedToShow.setLongitude(lon);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((FragmentsActivityActionBar)activity).initLocationsAction();
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-0000000-0");

		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		// One updater serves both the my-location button and every incoming fix.
		mCurrentLocationUpdater = new CurrentLocationUpdater(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Each provider reports at most every 15000 ms and only after 20 m of movement;
		// removeUpdates in onDestroyView ends both registrations.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 20, this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 20, this);

		// A view left from an earlier call is detached from its previous parent before a new one
		// is inflated.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}

		try {

			view = inflater.inflate(R.layout.fragment_locations, container, false);
			// A new view holds a new map, which initilizeMap sets up again.
			googleMap = null;

			try {
				// Prepares the shared marker list that loadMarkerServer later appends to for this
				// view's map.
				Variables.initializeHuntMarkerList();
				findUI(view);

			} catch (Exception e) {
				e.printStackTrace();
			}

			imSelectTypeMap.setOnClickListener(this);
			tvTapView.setOnClickListener(this);
			imMyLocation.setOnClickListener(this);

			// The cached GPS position is loaded here, before onResume runs initilizeMap, so the
			// camera can fall back to it when no target was given.
			Variables.myCurrentLocation.setLongitude(CacheData.getGPSLng(getActivity().getApplicationContext()));
			Variables.myCurrentLocation.setLatitude(CacheData.getGPSLat(getActivity().getApplicationContext()));

			Variables.isTracking = CacheData.getIsTracking(getActivity().getApplicationContext());
			Variables.isSplitted = CacheData.getIsSplit(getActivity().getApplicationContext());

		} catch (InflateException e) {
		}

		return view;
	}

	private void findUI(View view) {

		imSelectTypeMap = (TextView) view.findViewById(R.id.imTab6_FL);
		tvTapView = (TextView) view.findViewById(R.id.tvTapHold_FL);
		imMyLocation = (TextView) view.findViewById(R.id.imTab1_FL);
	}

	/**
	 * Species chosen in fishTypeDialog and sent with the next ATAddLocation. It keeps its last
	 * value, 0 at first, when that dialog is dismissed without a choice.
	 */
	int species_id;
	/**
	 * Does nothing once googleMap is set, so markers and listeners are added only once per view
	 * even though every onResume calls this.
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			
			// The geocoder returns English address lines for the long-press lookup.
			geocoder = new Geocoder(getActivity(), Locale.ENGLISH);

			SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.googleMappp);
			// When getMap yields null, only a toast is shown and googleMap stays null, so the next
			// onResume tries the whole setup again.
			googleMap = supportMapFragment.getMap();

			//check if map is created successfully or not
			if (googleMap == null) {
				ToastMsgManager.makeText("Unable to create map.");
			} else {

				// A stored type of 0 means none was saved yet, so hybrid becomes the default and
				// is stored.
				if (Variables.getSaveMapType() == 0) {
					Variables.setSaveMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
				googleMap.setMapType(Variables.getSaveMapType());
				googleMap.setInfoWindowAdapter(new CustomInfoWindow(getActivity().getLayoutInflater()));

				// Enable MyLocation layer in the Map
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setCompassEnabled(true);

				// The built-in button is hidden; centering on the user goes through the imTab1_FL
				// case in onClick.
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);

				loadMarkerServer(googleMap);

				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					public void onInfoWindowClick(Marker marker) {
						// Flat markers are ignored. Any other marker opens LocationsEdit with its
						// title, the location id from its HuntMarker, its position and isMap set
						// to true.
						if(marker.isFlat()){
						}else{
							//set data in LocationsEdit and show
							LocationsEdit locationsEdit  = new LocationsEdit();
							Bundle bundle = new Bundle();
							bundle.putString("name_loc", marker.getTitle());
							bundle.putString("id_loc", getHuntMarker(marker).getLocationId());
							bundle.putDouble("lat", marker.getPosition().latitude);
							bundle.putDouble("lng", marker.getPosition().longitude);
							bundle.putBoolean("isMap", true);

							locationsEdit.setArguments(bundle);
							((FragmentsActivityActionBar)getActivity()).showFragment(locationsEdit);
						}

					}

				});

				googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
					@Override
					public void onMapLongClick(LatLng latLng) {
						// Adding a point needs a connection; without one, only a no-internet toast
						// appears.
						if(Variables.isInternetConnected(getActivity())){
							Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
							vb.vibrate(50);
							try{
								// A failed or empty geocoder lookup lands in the catch, which
								// still opens the species dialog, so adding a location never
								// depends on finding an address.
								String state = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1).get(0).getAddressLine(0);
								String geoname = "";
								if(geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1).get(0).getAddressLine(1) == null){
									geoname = state;
								} else {
									geoname = state +",  "+ geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1).get(0).getAddressLine(1);
								}  

								fishTypeDialog(latLng);
							}catch(Exception e){
								e.printStackTrace();
								fishTypeDialog(latLng);
							}

						}else{
							ToastMsgManager.makeText(getActivity().getResources().getString(R.string.no_internet));
						}

					}
				});

				// A constructor target takes priority and is animated to at zoom 15. For example,
				// Locations(48.2, 16.4) centers there about a second after the map loads.
				if(mLocationWhatNeedToShow.getLongitude() != 0 && mLocationWhatNeedToShow.getLatitude() != 0){

					animatedCameraToLocation(new LatLng(mLocationWhatNeedToShow.getLatitude(), mLocationWhatNeedToShow.getLongitude()), 15);
					// Clearing the target makes any later map setup for this fragment fall back to
					// the current position.
					mLocationWhatNeedToShow.setLatitude(0);
					mLocationWhatNeedToShow.setLongitude(0);
				} else {

					// Without a target, the cached position is shown at zoom 14. With none cached,
					// the whole world is shown from (0, 0) at zoom 1.
					if(Variables.myCurrentLocation.getLatitude() != 0 && Variables.myCurrentLocation.getLongitude() != 0){
						moveCameraToLocation(new LatLng(Variables.myCurrentLocation.getLatitude(), Variables.myCurrentLocation.getLongitude()),14);
					} else{
						moveCameraToLocation(new LatLng(0, 0),1);
					}
				}
			}
		}
	}

	/**
	 * Asks for fresh or salt water. Any dismissal, including the back key, leads on to
	 * placeNameDialog, so this step can be skipped.
	 */
	public void fishTypeDialog(final LatLng latlng){
		final Dialog newFishingSpeciesDialog = new Dialog(getActivity());

		newFishingSpeciesDialog.setTitle("Choose Fishing Type");
		newFishingSpeciesDialog.setContentView(R.layout.dialog_species);

		final String type[] = {""}; 

		final RelativeLayout freshWaterFish = (RelativeLayout) newFishingSpeciesDialog .findViewById(R.id.fresh_water_fish);
		freshWaterFish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// Fresh water is stored as species 5 and salt water as 9; dismissing the dialog
				// fires the listener below.
				species_id = 5;
				newFishingSpeciesDialog.dismiss();
			}
		});
		final RelativeLayout saltWaterFish = (RelativeLayout) newFishingSpeciesDialog .findViewById(R.id.salt_water_fish);
		saltWaterFish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				species_id = 9;
				newFishingSpeciesDialog.dismiss();
			}
		});

		newFishingSpeciesDialog .setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				placeNameDialog(latlng, type[0]);
			}
		});

		newFishingSpeciesDialog .show();
	}

	/**
	 * Save starts an ATAddLocation task with the point, the typed name, the map and the current
	 * species_id; Cancel only closes the dialog.
	 */
	public void placeNameDialog(final LatLng latlng, String type){
		final Dialog newLocationNameDialog = new Dialog(getActivity());

		newLocationNameDialog.setTitle("Set Location Name");
		newLocationNameDialog.setContentView(R.layout.dialog_name);

		final EditText editText = (EditText) newLocationNameDialog.findViewById(R.id.location_edit_text);
		Button save = (Button) newLocationNameDialog .findViewById(R.id.save_button);
		Button cancel = (Button) newLocationNameDialog .findViewById(R.id.cancel_button);

		editText.requestFocus();
		// show keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is forced open here, so both buttons hide it before closing the dialog.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				// The name is read exactly as typed, so an empty field sends an empty string.
				String newname = editText.getText().toString();
				Toast.makeText(getActivity(), "Saving...", Toast.LENGTH_SHORT).show();
				// hide keyboard
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				newLocationNameDialog.dismiss();
				newLocationNameDialog.cancel();

				ATAddLocation atAddLocation = new ATAddLocation(getActivity(), latlng, newname, googleMap,species_id);

				String SERVER_URL = "https://api.fishapp.example/v1/location";
				atAddLocation.execute(SERVER_URL);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 

				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				newLocationNameDialog.dismiss();
			}
		});

		newLocationNameDialog.show();
	}


	/**
	 * Adds a hook-pin marker for each location whose is_deleted flag is 0, and records it with the
	 * location id as text in the shared list; for example, id 12 is stored as "12".
	 */
	private void loadMarkerServer(GoogleMap _googleMap){

		for (LocationData item : PredictionData.locations) {
			if (item.getIs_deleted() == 0) {
				HuntMarker huntMarker = new HuntMarker();
				huntMarker.setLocationId(""+item.getId());
				huntMarker.marker = _googleMap.addMarker(new MarkerOptions().position(new LatLng(item.getLatitude(), item.getLongitude())).title(item.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hook_pin_52dp)));
				Variables.huntMarkerList.add(huntMarker);
			}
		}
	}

	/**
	 * Searches the shared list in order, matching by marker equality; a marker not in the list
	 * yields null.
	 */
	private HuntMarker getHuntMarker(Marker _marker) {
		for (HuntMarker marker : Variables.huntMarkerList) {
			if (marker.marker.equals(_marker)) {
				return marker;
			}
		}
		return null;
	}


	/**
	 * Moves the camera at once, with no animation.
	 */
	private void moveCameraToLocation(LatLng _latlng, int _zoomSize) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(_latlng, _zoomSize);
		googleMap.moveCamera(cameraUpdate);
	}

	/**
	 * The animation runs 1000 ms later on the thread that created the handler, and it reads
	 * googleMap at that moment, not when it was posted.
	 */
	private void animatedCameraToLocation(final LatLng _latlng, int _zoomSize) {
		final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(_latlng, _zoomSize);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				googleMap.animateCamera(cameraUpdate);
			}
		}, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.set("&cd", "°ANDROID_Map_Locations");
		tracker.send(MapBuilder.createAppView().build());

		// The list must exist before initilizeMap, whose loadMarkerServer appends to it.
		if (Variables.huntMarkerList == null) {
			Variables.initializeHuntMarkerList();
		}

		initilizeMap();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imTab1_FL:
			try{
				// getMyLocation gives no location until the map layer has a fix; any resulting
				// exception ends in the GPS toast instead of a camera move.
				final LatLng myLoc = new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude());
				// The position is also pushed to CurrentLocationUpdater before the camera animates
				// to it at zoom 14.
				mCurrentLocationUpdater.updateMyLocation(getActivity().getApplicationContext(), myLoc); 
				animatedCameraToLocation(myLoc,14);
			}catch(Exception e){
				e.printStackTrace();
				ToastMsgManager.makeText("Turn on yor GPS and wait.");
			}	
			break;

		case R.id.tvTapHold_FL:
			DialogHandler.showInfoUser(getActivity());
			break;

		case R.id.imTab6_FL: 
			// The map-type dialog needs a map, so taps before setup do nothing.
			if (googleMap != null) { 
				DialogHandler.showDialogMapType(getActivity(), googleMap, false);
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The map fragment is looked up and removed through the activity's fragment manager, and a
		// failing commit is only logged.
		SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.googleMappp);
		if (mapFragment != null){
			try {
				getActivity().getSupportFragmentManager().beginTransaction().remove(mapFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Stops the updates registered in onCreateView, so no fix arrives after the view is gone.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix is cached so the next onCreateView can restore it, then forwarded to
		// CurrentLocationUpdater using the activity captured in onAttach.
		if (location != null) {
			myLocation = new LatLng(location.getLatitude(), location.getLongitude()); 
			CacheData.saveGPSCurrentLocation(mActivity.getApplicationContext(), location.getLatitude(), location.getLongitude());

			if(mCurrentLocationUpdater!=null){
				if (mActivity != null) {
					if (myLocation != null) {
						mCurrentLocationUpdater.updateMyLocation(mActivity, myLocation);
					} 
				}
			}

		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
