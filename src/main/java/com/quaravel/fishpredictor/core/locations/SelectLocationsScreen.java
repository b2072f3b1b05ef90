/*
 * Lists the saved locations and opens a prediction for the one the user taps, while also tracking
 * the device position for the current-location button. Both network and GPS updates go to
 * onLocationChanged, which keeps the latest coordinates in latLng. The button hands those
 * coordinates to a dialog, but only when there is internet and a fix has arrived. Tapping a list
 * item records the chosen position and name in PredictionData and Variables. It then either shows
 * the already loaded prediction or asks the server for a new one. An analytics screen view is sent
 * on each resume.
 */
package com.quaravel.fishpredictor.core.locations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.dialogs.DialogHandler;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.ServerApiManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SelectLocationsScreen extends Fragment implements LocationListener, ListView.OnItemClickListener {



    private boolean permissionSendLocation = true;
    /**
     * Latest fix from either provider; stays null until the first non-null location arrives, which
     * clickCurrentLoc checks before opening the dialog.
     */
    private LatLng latLng = null;
    /**
     * Created in onCreate, which the fragment lifecycle runs before onResume uses it.
     */
    private Tracker tracker;
    private ProgressDialog progressDialog;

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set on the tracker before the app view hit is built, so the hit sent
        // next is attributed to this screen.
        tracker.set("&cd", "\u00b0ANDROID_Select_Location");
        tracker.send(MapBuilder.createAppView().build());
    }

    /**
     * The host activity is cast to FragmentsActivityActionBar, so hosting this fragment in any
     * other activity throws ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((FragmentsActivityActionBar) activity).initSelectLocationAction();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-00000000-0");
    }

    private View.OnClickListener clickCurrentLoc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The internet check comes first, so without a connection the no-internet toast shows
            // even if a fix is already known.
            if(Variables.isInternetConnected(getActivity())){
                if(latLng != null){
                    DialogHandler.showCurrentLocationDialog(getActivity(), latLng);
                }else{
                    // no fix received yet from the location providers
                    ToastMsgManager.makeText("Searching your current location...");
                }
            }else{
                ToastMsgManager.makeText(getResources().getString(R.string.no_internet));
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Updates are removed in onDestroyView.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Both providers report to this same listener, so latLng holds whichever fix arrived last;
        // each provider reports at most every 15000 ms and only after 20 m of movement.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000*15, 20, this);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000*15, 20, this);
        // With no container there is nothing to attach the layout to, so no view is inflated.
        if (container == null) {
            return null;
        }
        View parentView = inflater.inflate(R.layout.fragment_select_location, container, false);


        if (parentView != null) {
            // The adapter wraps the shared PredictionData.locations list itself, so onItemClick
            // can index that list with the adapter position.
            List<LocationData> list = PredictionData.locations;
            SelectLocationListAdapter adapter = new SelectLocationListAdapter(getActivity(), list);

            Variables.setIsSelectLocation(true);
            ListView listViewLocationsItems = (ListView) parentView.findViewById(R.id.lvlocations);
            Button currentLocation = (Button) parentView.findViewById(R.id.btnCurrentLocPredict_FDO);

            listViewLocationsItems.setAdapter(adapter);
            listViewLocationsItems.setOnItemClickListener(this);
            currentLocation.setOnClickListener(clickCurrentLoc);

            RelativeLayout emptyState = (RelativeLayout) parentView.findViewById(R.id.empty_state);

            // For example, with zero saved locations the empty_state layout is shown and the list
            // is hidden; otherwise the reverse.
            if(listViewLocationsItems.getAdapter().getCount() == 0){
                emptyState.setVisibility(View.VISIBLE);
                listViewLocationsItems.setVisibility(View.GONE);
            }else{
                emptyState.setVisibility(View.GONE);
                listViewLocationsItems.setVisibility(View.VISIBLE);
            }
        }
        return parentView;
    }

    @Override
    public void onDestroyView() {
        // A single removeUpdates call covers both registrations made in onCreateView, because both
        // used this fragment as the listener.
        super.onDestroyView();
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored first and both the id and the name are read at that index, so the
        // list must still match the adapter contents.
        PredictionData.locPosition = position;
        int speciesId = PredictionData.Species_ID;
        int locationId = PredictionData.locations.get(PredictionData.locPosition).getId();
        Variables.selectedLocationName = PredictionData.locations.get(PredictionData.locPosition).getName();
        Variables.setDefaultLocationFlag();
        // reuse the already loaded prediction when the same location is picked again
        if(locationId == PredictionData.prevLoadLocationID){
            FragmentsActivityActionBar fragmentsActivity = (FragmentsActivityActionBar) getActivity();
            fragmentsActivity.transitionPredict();
        }else {
            // A different location goes to the server with the host activity as IFragmentReplacer,
            // so the host must implement that interface too.
            ServerApiManager.getPredictionForLocation(getActivity(), locationId,(IFragmentReplacer)getActivity());
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is ignored and the previous fix is kept.
        if(location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * This and the next two callbacks are required by LocationListener and do nothing, so latLng
     * keeps its last value even after a provider is disabled.
     */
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
