/*
 * Shows buddies on a map, with a six-tab bar, an optional split pane with a live camera preview,
 * and three views driven by the compass. onCreateView inflates and finds the views, then copies
 * the cached GPS position, tracking flag and split flag into Variables. onResume then sets up the
 * map once per view, starts the buddy fetch, opens camera 0 and attaches its preview, registers
 * the three views with a new CompassManager, and starts location and buddy updates; onPause stops
 * each of these again. Location fixes are cached and forwarded to CurrentLocationUpdater.
 */
package com.quaravel.fishpredictor.core.buddies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.buddies.buddie_radar.CustomPreviewBuddies;
import com.quaravel.fishpredictor.core.buddies.buddie_radar.UpBodyPotencial;
import com.quaravel.fishpredictor.core.buddies.buddie_tracker.BuddieLocationManger;
import com.quaravel.fishpredictor.core.buddies.buddie_tracker.BuddieZone;
import com.quaravel.fishpredictor.core.buddies.hardware_managers.CompassManager;
import com.quaravel.fishpredictor.core.dialogs.DialogHandler;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.ATGetCurrentUsersBuddies;
import com.quaravel.fishpredictor.server_api.locations.CurrentLocationUpdater;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.Locale;

/**
 * The fragment is its own listener for location fixes, tab clicks and preview-surface events, so
 * each registration passes this.
 */
public class BuddiesMapFragment extends Fragment implements LocationListener, View.OnClickListener, SurfaceHolder.Callback {
    private SurfaceView surfaceCamera;
    private RelativeLayout rlCamera;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private TextView imSelectTypeMap;

    private TextView imSplit;
    private TextView imMyLocation;
    private TextView imTracking;

    private TextView imBuddies;
    private TextView imFindBuddies;
    private Tracker tracker;

    private Geocoder geocoder;
    private Activity mActivity;
    private GoogleMap googleMap;

    private CompassManager mCompassManager;
    private BuddieZone mBuddieZoneView;
    private CurrentLocationUpdater mCurrentLocationUpdater;
    private CustomPreviewBuddies mRadarBuddies;
    private UpBodyPotencial mUpBodyPotencial;
    /**
     * Last fix seen by onLocationChanged; null until the first one arrives.
     */
    private LatLng myLocation = null;
    /**
     * Spot the first map setup animates to; a latitude or longitude of 0 means none, and
     * initilizeMap resets both to 0 once used.
     */
    private Location mLocationWhatNeedToShow = new Location("");

    private View view;

    /**
     * Only this constructor sets a target; a fragment the system re-creates goes through the empty
     * constructor and starts without one.
     */
    @SuppressLint("ValidFragment")
    public BuddiesMapFragment(double _latitude, double _longitude) {
        mLocationWhatNeedToShow.setLatitude(_latitude);
        mLocationWhatNeedToShow.setLongitude(_longitude);
    }

    public BuddiesMapFragment() {
    }

    // System performs when attached.
    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        ((FragmentsActivityActionBar) _activity).initBuddiesMapAction();
        mActivity = _activity;
    }

    // System performs when created.
    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        tracker = GoogleAnalytics.getInstance(mActivity).getTracker("UA-00000000-0");
        mCurrentLocationUpdater = new CurrentLocationUpdater(this.getActivity());
    }

    // System performs when UI created.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls; an old one still attached is detached first so it can be
        // returned again if the inflation below throws InflateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_buddies_map, container, false);
            try {
                // Failures while loading the buddy coordinates or finding views are only printed,
                // and setup goes on to the listeners below.
                Variables.setBuddiesLatLogs();
                findUI(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set click listener on all of the tab views.
            imSelectTypeMap.setOnClickListener(this);
            imSplit.setOnClickListener(this);
            imMyLocation.setOnClickListener(this);
            imTracking.setOnClickListener(this);
            imBuddies.setOnClickListener(this);
            imFindBuddies.setOnClickListener(this);
            // The surface callbacks come from the holder, but onResume also calls surfaceCreated
            // and surfaceChanged itself.
            surfaceHolder.addCallback(this);

            mBuddieZoneView = (BuddieZone) view.findViewById(R.id.buddy_zone);
            mRadarBuddies = (CustomPreviewBuddies) view.findViewById(R.id.Bud_Radar_FBM);
            // The cached position goes into the shared Variables.myCurrentLocation, which
            // initilizeMap uses to centre the map when no target was given.
            Variables.myCurrentLocation.setLongitude(CacheData.getGPSLng(getActivity().getApplicationContext()));
            Variables.myCurrentLocation.setLatitude(CacheData.getGPSLat(getActivity().getApplicationContext()));

            // Restoring both flags here lets onClick and initCurrentBuddiesMarkers act on the last
            // saved state.
            Variables.isTracking = CacheData.getIsTracking(getActivity().getApplicationContext());
            Variables.isSplitted = CacheData.getIsSplit(getActivity().getApplicationContext());
            mUpBodyPotencial = (UpBodyPotencial) view.findViewById(R.id.body_potencial);
        } catch (InflateException e) {
        /* map is already there, just return view as it is */
        }

        return view;
    }

    /**
     * METHOD TO INITIALIZE UI COMPONENTS.
     */
    private void findUI(View _view) {
        // Tabs 1 to 6 are my location, tracking, buddies list, split, search and map type, the
        // same ids onClick switches on.
        imSelectTypeMap = (TextView) _view.findViewById(R.id.imTab6_FBM);
        imSplit = (TextView) _view.findViewById(R.id.imTab4_FBM);
        rlCamera = (RelativeLayout) _view.findViewById(R.id.rlCamera_FBM);
        imMyLocation = (TextView) _view.findViewById(R.id.imTab1_FBM);
        imTracking = (TextView) _view.findViewById(R.id.imTab2_FBM);
        imBuddies = (TextView) _view.findViewById(R.id.imTab3_FBM);
        imFindBuddies = (TextView) _view.findViewById(R.id.imTab5_FBM);
        surfaceCamera = (SurfaceView) _view.findViewById(R.id.surfaceView);
        surfaceHolder = surfaceCamera.getHolder();
        // Push buffers are what a camera preview needed on old Android versions; later versions
        // set the type themselves and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * FUNCTION to load map. If map is not created it will create it for you
     */
    private void initilizeMap() {
        // Map setup runs once per view; later resumes reuse the same map.
        if (googleMap == null) {
            geocoder = new Geocoder(getActivity(), Locale.ENGLISH);
            SupportMapFragment supportMapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.googleMappp_FBM));
            // getMap can return null while the map is not ready; googleMap then stays null and the
            // check above retries setup on the next resume.
            googleMap = supportMapFragment.getMap();
            // check if map is created successfully or not
            if (googleMap == null) {
                ToastMsgManager.makeText("Unable to create map.");
            } else {
                // A saved type of 0 (MAP_TYPE_NONE) counts as unset and is replaced with hybrid,
                // so a first start shows the hybrid map.
                if (Variables.getSaveMapType() == 0)
                    Variables.setSaveMapType(GoogleMap.MAP_TYPE_HYBRID);
                googleMap.setMapType(Variables.getSaveMapType());
                googleMap.setInfoWindowAdapter(new BuddyInfoWindow(getActivity().getLayoutInflater()));

                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                // A given target wins, animated to at zoom 15 and then cleared; otherwise the
                // cached position is used at zoom 14; otherwise the map shows (0, 0) at zoom 1. A
                // zero coordinate counts as missing, so a target of (45.1, 0.0) skips the first
                // case.
                if (mLocationWhatNeedToShow.getLongitude() != 0 && mLocationWhatNeedToShow.getLatitude() != 0) {
                    animatedCameraToLocation((new LatLng(mLocationWhatNeedToShow.getLatitude(), mLocationWhatNeedToShow.getLongitude())), 15);
                    mLocationWhatNeedToShow.setLatitude(0);
                    mLocationWhatNeedToShow.setLongitude(0);
                } else if (Variables.myCurrentLocation.getLatitude() != 0 && Variables.myCurrentLocation.getLongitude() != 0) {
                    moveCameraToLocation(new LatLng(Variables.myCurrentLocation.getLatitude(), Variables.myCurrentLocation.getLongitude()), 14);
                } else {
                    moveCameraToLocation(new LatLng(0, 0), 1);
                }
            }
        }
    }

    /**
     * FUNCTION TO FETCH MY BUDDIES LAT AND LNG
     */
    private void initCurrentBuddiesMarkers() {
        // The fetch task gets the map; without a connection only a toast is shown and no markers
        // are requested.
        if(Variables.isInternetConnected(getActivity())) {
            new ATGetCurrentUsersBuddies(getActivity(), googleMap).execute();
        }else {
            ToastMsgManager.makeText(getActivity().getResources().getString(R.string.no_internet));
        }
        // The show-buddies-screen flag is cleared whether or not the fetch started.
        Variables.setShowBuddiesScreen(false);

        // The camera pane follows the restored split flag on every resume.
        if (Variables.isSplitted)
            rlCamera.setVisibility(View.VISIBLE);
        else
            rlCamera.setVisibility(View.GONE);
    }

    /**
     * METHOD TO MOVE CAMERA TO LAT LNG.
     *
     * @param _latlng   pass lat , lng
     * @param _zoomSize pass zoom size.
     */
    private void moveCameraToLocation(LatLng _latlng, int _zoomSize) {
        // Jumps with no animation; used for the first placement, where the view should not visibly
        // travel.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(_latlng, _zoomSize);
        googleMap.moveCamera(cameraUpdate);
    }

    /**
     * METHOD TO MOVE CAMERA ANIMATED TO LAT LNG.
     *
     * @param _latlng   pass lat , lng
     * @param _zoomSize pass zoom size.
     */
    private void animatedCameraToLocation(LatLng _latlng, int _zoomSize) {
        // The update is built now, so the target and zoom are fixed at call time, not when the
        // delayed animation runs.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(_latlng, _zoomSize);
        final GoogleMap map = googleMap;

        // The Handler posts to the looper of the calling thread, and the animation starts 1000 ms
        // later, on the map of this moment even if the view has gone since.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                map.animateCamera(cameraUpdate);
            }
        }, 1000);
    }

    /**
     * METHOD TO INITIALIZE BUDDIES SCREEN.
     */
    private void showBuddiesScreen() {
        // Here the task is built without the map, unlike in initCurrentBuddiesMarkers.
        if(Variables.isInternetConnected(getActivity().getApplicationContext())) {
            new ATGetCurrentUsersBuddies(getActivity()).execute();
        }else {
            ToastMsgManager.makeText(getActivity().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * METHOD TO SHOW BUDDIES SEARCH SCREEN.
     */
    private void showBuddiesSearch() {
        // Each tap makes a new search fragment and hands it to the host to show.
        BuddiesSearch buddiesSearch = new BuddiesSearch();
        ((FragmentsActivityActionBar) mActivity).showFragment(buddiesSearch);
    }

    /**
     * CALL WHEN FRAGMENT RESUME.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", "°ANDROID_Buddies_Tracking");
        tracker.send(MapBuilder.createAppView().build());

        // Loads the buddy coordinates only while the list is still null; onCreateView already
        // loads them each time a view is built.
        if (null == Variables.buddiesLatLogsList) {
            Variables.setBuddiesLatLogs();
        }

        // The map is set up first, because the buddy fetch below and BuddieLocationManger receive
        // googleMap, which stays null if setup failed.
        initilizeMap();
        initCurrentBuddiesMarkers();
        // A new CompassManager on every resume; onPause unregisters it.
        mCompassManager = new CompassManager(getActivity());
        surfaceCamera.getParent().requestLayout();
        try {
            // Opens the first camera; if that throws, the error is printed and camera stays null,
            // as onPause left it.
            camera = Camera.open(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called directly so that a surface that outlived the pause gets the newly opened camera;
        // the size passed is the view's current size, 0 before layout.
        surfaceCreated(surfaceHolder);
        surfaceChanged(surfaceHolder, 0, surfaceCamera.getWidth(), surfaceCamera.getHeight());
        // The three views are registered only when the buddy zone view was found.
        if (mBuddieZoneView != null) {
            mCompassManager.registerCompassListener(mBuddieZoneView);
            mCompassManager.registerCompassListener(mRadarBuddies);
            mCompassManager.registerCompassListener(mUpBodyPotencial);
        }
        mCurrentLocationUpdater.registerUpdater();
        // Registered for change location listener while the screen is shown; onPause removes it.
        LocationManager locationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Both network and GPS report to onLocationChanged, with a 15000 ms interval and a 20 m
        // minimum distance.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 20, this);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 20, this);
        // Buddy location updates draw on this map; onPause and onDestroyView both unregister them.
        BuddieLocationManger.registerBuddyLocationUpdater(getActivity(), googleMap);
    }

    /**
     * CALL WHEN FRAGMENT PAUSED.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // The camera is released on pause, and null makes openCamera and closeCamera skip it
            // until onResume opens it again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Undoes the registrations made in onResume: compass, location updater, location manager,
        // buddy updater.
        mCompassManager.unregisterCompass();
        mCurrentLocationUpdater.unregisterUpdater();
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        BuddieLocationManger.unregisterBuddyLocationUpdater();
    }

    /**
     * CALL WHEN FRAGMENT START.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * OVERRIDE METHOD INITIALING THE UI COMPONENTS CLICK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imTab1_FBM:
                try {
                    // getMyLocation returns null until the map has a fix; the exception that
                    // follows lands in the catch, which asks for GPS.
                    LatLng myLoc = new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude());
                    // Your position is sent to CurrentLocationUpdater before the camera animates
                    // to it at zoom 14.
                    mCurrentLocationUpdater.updateMyLocation(getActivity().getApplicationContext(), myLoc);
                    animatedCameraToLocation(myLoc, 14);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastMsgManager.makeText("Turn on yor GPS and wait.");
                }
                break;

            case R.id.imTab2_FBM:
                // Tracking on opens the remove-marker dialog; tracking off opens the buddy list
                // dialog with the map.
                if (Variables.isTracking)
                    DialogHandler.removeMarker(getActivity());
                else
                    DialogHandler.getListOfBuddies(getActivity(), googleMap);
                break;

            case R.id.imTab4_FBM:
                // Split toggles only when a map exists; the current flag decides whether this
                // press opens or closes the pane.
                if (null != googleMap) {
                    if (!Variables.isSplitted) {
                        ToastMsgManager.makeText("Split Screen On");
                        openCamera();
                    } else {
                        ToastMsgManager.makeText("Split Screen Off");
                        closeCamera();
                    }
                }
                break;

            case R.id.imTab3_FBM:
                showBuddiesScreen();
                break;

            case R.id.imTab5_FBM:
                showBuddiesSearch();
                break;

            case R.id.imTab6_FBM:
                // The map-type dialog needs the map it changes, so nothing opens without one.
                if (null != googleMap)
                    DialogHandler.showDialogMapType(getActivity(), googleMap, true);
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        // Split turns on only when Variables.isDeviceHaveCompass is set; the saved and shared
        // split flags change only in that case.
        if (Variables.isDeviceHaveCompass) {
            rlCamera.setVisibility(View.VISIBLE);
            surfaceCamera.setVisibility(View.VISIBLE);
            // camera is null when opening it failed in onResume; the split then shows no preview.
            if (camera != null)
                camera.startPreview();
            // Cached so the next onCreateView restores split mode.
            CacheData.saveSplit(mActivity, true);
            Variables.isSplitted = true;
        }
    }

    private void closeCamera() {
        // The preview stops but the camera stays open until onPause releases it.
        rlCamera.setVisibility(View.GONE);
        if (camera != null)
            camera.stopPreview();
        surfaceCamera.setVisibility(View.GONE);
        CacheData.saveSplit(mActivity, false);
        Variables.isSplitted = false;
    }

    /**
     * REMOVE MAP WHEN DESTROYED.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map fragment is looked up through the activity's fragment manager and removed only
        // if found there; a failing commit is printed.
        SupportMapFragment f = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.googleMappp_FBM);
        if (f != null)
            try {
                getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Buddy updates are unregistered here as well as in onPause.
        BuddieLocationManger.unregisterBuddyLocationUpdater();
        // The map goes with the view, so a new view looks its own map up and sets it up again.
        googleMap = null;
    }

    /**
     * METHOD TO NOTIFY CODE THAT MY LOCATION IS CHANGED.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored; a fix is cached for the next onCreateView and forwarded as your
        // current position.
        if (location != null) {
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            CacheData.saveGPSCurrentLocation(mActivity.getApplicationContext(), location.getLatitude(), location.getLongitude());

            if (mCurrentLocationUpdater != null && myLocation != null && mActivity != null)
                mCurrentLocationUpdater.updateMyLocation(mActivity.getApplicationContext(), myLocation);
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

    /**
     * Attaches the holder only when a camera is open.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null)
                camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Make sure to stop the preview before changing its orientation.

        if (camera != null) {

            camera.stopPreview();
            // Orientation is computed for camera id 0, the id onResume opens.
            setCameraDisplayOrientation(0);

        }

        // Set the SurfaceHolder to use for displaying the preview
        try {

            camera.setPreviewDisplay(holder);
            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // Rotates the camera preview to match the current display rotation.
    void setCameraDisplayOrientation(int cameraId) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        int surfaceOrientation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // A rotation outside the four constants leaves degrees at 0.
        switch (surfaceOrientation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        // Example: back camera with sensor orientation 90 and display rotation 90 gives 360 - 90 +
        // 90 = 360, so 0; at rotation 0 it gives 450, so 90. Front camera at 270 with rotation 0
        // gives 360 - 0 - 270 + 360 = 450, so 90.
        int result = 0;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
            result = 360 - degrees + info.orientation;
        } else if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            result = 360 - degrees - info.orientation + 360;
        }

        // Both formulas give values from 90 up to 720; the modulo brings them into 0 to 359.
        result %= 360;

        camera.setDisplayOrientation(result);
    }
}
