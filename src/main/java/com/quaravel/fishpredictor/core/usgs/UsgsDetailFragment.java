package com.quaravel.fishpredictor.core.usgs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.usgs.adapters.UsgsVariablesAdapter;
import com.quaravel.fishpredictor.core.usgs.db_asyncs.ATSaveUsgs;
import com.quaravel.fishpredictor.server_api.data_containers.USGSVariablesContainer;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;
import com.quaravel.fishpredictor.server_api.usgs_async.USGSParser;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

/**
 * Data arrives through the constructor, which also keeps it as JSON in the arguments; the system
 * rebuilds the fragment with the no-argument constructor, and onAttach reads the data back.
 */
@SuppressLint("ValidFragment")
public class UsgsDetailFragment extends Fragment {

    private Activity mActivity;
    private View view;
    private GoogleMap googleUSGS;
    private UsgsVariablesAdapter mVariablesAdapter;
    private CountyWater mCountyWater;
    private USGSVariablesContainer mVariablesContainer;
    private TextView mNameWater;
    private TextView mPositionOnMap;
    private TextView mLatitude;
    private TextView mLongitude;
    private ListView lvVariables;
    private Tracker tracker;

    public UsgsDetailFragment() {
    }

    public UsgsDetailFragment(CountyWater _countyWater, USGSVariablesContainer _variablesContainer) {
        this.mCountyWater = _countyWater;
        this.mVariablesContainer = _variablesContainer;
        Bundle args = new Bundle();
        args.putString("countyWater", _countyWater.json);
        args.putString("variables", _variablesContainer.json);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-00000000-0");
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        // mCountyWater must already be set here, because its name is passed to the action bar on
        // attach. A fragment rebuilt by the system parses it back from the arguments; readings that
        // did not load (no JSON) stay an empty container, as the loader gives them.
        if (mCountyWater == null) {
            mVariablesContainer = new USGSVariablesContainer();
            try {
                mCountyWater = USGSParser.parseCountyWaterJson(getArguments().getString("countyWater"));
                mVariablesContainer = USGSParser.parseUsgsVariablesJson(new JSONObject(getArguments().getString("variables")), mCountyWater.site_no);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mActivity = _activity;
        ((FragmentsActivityActionBar)mActivity).initUSGSDetail(mCountyWater.name, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // The view is kept in a field. If an earlier view is still attached to a parent, it is
        // detached before a new one is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // A failure while inflating or filling the UI is only logged. The method then returns
        // whatever view was last assigned, which may be null.
        try {

            view = inflater.inflate(R.layout.usgs_fragments_details, container, false);

            findUI(view);

            pushDataUI();

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    private void findUI(View _view){
        mNameWater = (TextView) _view.findViewById(R.id.tvNameWater_UFD);
        mPositionOnMap = (TextView) _view.findViewById(R.id.tvDetailCountyState_UFD);
        mLatitude= (TextView) _view.findViewById(R.id.tvEditLatitude_UFD);
        mLongitude = (TextView) _view.findViewById(R.id.tvEditLongitude_UFD);
        lvVariables = (ListView) _view.findViewById(R.id.lvUSGSVariables_UFD);

    }

    /**
     * Requires findUI to have run and mVariablesContainer.variables to be non-null.
     */
    private void pushDataUI(){
        mNameWater.setText(mCountyWater.name);
        mPositionOnMap.setText(mCountyWater.county + " County, " + mCountyWater.state);
        mLatitude.setText(Double.toString(mCountyWater.latitude));
        mLongitude.setText(Double.toString(mCountyWater.longitude));

        mVariablesAdapter = new UsgsVariablesAdapter(mActivity.getApplicationContext(), mVariablesContainer.variables);
        lvVariables.setAdapter(mVariablesAdapter);
        //Fix for collapsing The ListView
        int listHeight = (int)(mVariablesContainer.variables.size() * mActivity.getResources().getDimension(R.dimen.item_weather_item) + lvVariables.getDividerHeight());
        // The height above is the row count times item_weather_item plus one divider height. For
        // example, 4 rows of 48px with a 1px divider give 193px. The cast requires the list's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lvVariables.getLayoutParams();
        params.height = listHeight;
        lvVariables.setLayoutParams(params);

    }

    /**
     * Function to load the google map. If map is not created it will create it for you
     * */
    private void initializeMap() {
        // Only the first call that gets a map of this view adds the marker and moves the camera;
        // later resumes skip this.
        if (googleUSGS == null) {
            // The map fragment comes from this fragment's layout, so it is in the child manager.
            SupportMapFragment supportMapFragment = (SupportMapFragment)getChildFragmentManager()
                    .findFragmentById(R.id.mapGoogleUSGS);
            googleUSGS = supportMapFragment.getMap();

            // check if map is created successfully or not
            if (googleUSGS == null) {
                ToastMsgManager.makeText("Unable to create map.");
            }else{

                // A stored type of 0 means none was saved yet, so hybrid is stored as the default.
                if(Variables.getSaveMapType() == 0){
                    Variables.setSaveMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                googleUSGS.setMapType(Variables.getSaveMapType());

                googleUSGS.addMarker(new MarkerOptions()
                        .position(new LatLng(mCountyWater.latitude, mCountyWater.longitude))
                        .title(mCountyWater.name)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_hook_pin_52dp)));

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mCountyWater.latitude, mCountyWater.longitude), 15);
                googleUSGS.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Hands the shown water and its variables to ATSaveUsgs to store.
     */
    public void saveUsgsToDb() {
        ATSaveUsgs saveAsync = new ATSaveUsgs(mActivity, mCountyWater, mVariablesContainer);
        saveAsync.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", "°ANDROID_USGS_Detail");
        tracker.send(MapBuilder.createAppView().build());

        initializeMap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map goes with this view; a new view gets a new map, which initializeMap sets up.
        googleUSGS = null;

        // The map fragment lives in this fragment's child manager (see initializeMap). It is
        // removed with this view, at once, so that a new view can inflate its own; the child
        // manager is already stopped here, so the removal is allowed after its state was saved.
        SupportMapFragment f = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapGoogleUSGS);
        if (f != null) {
            // Any error is logged and the map fragment is left in place.
            try {
                getChildFragmentManager().beginTransaction()
                        .remove(f).commitNowAllowingStateLoss();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }
}
