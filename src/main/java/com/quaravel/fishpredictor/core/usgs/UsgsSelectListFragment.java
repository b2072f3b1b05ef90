/*
 * Shows one list in the state and water browse, chosen from the static flags Variables.isState and
 * Variables.isCounty when the view is made. In state mode it shows the US states, loaded once and
 * kept in USGS_LISTS.states; in county mode the counties of Variables.selectState, reloaded each
 * time; otherwise the waters kept in USGS_LISTS.dataWater. Tapping a state stores its FIPS code in
 * Variables.selectState, sets isLeft and starts CountyWatersGET; in the other modes the tapped row
 * goes to USGSVariablesLoader. Because the mode lives in shared static flags, they must be set
 * before the fragment's view is created.
 */
package com.quaravel.fishpredictor.core.usgs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.usgs.adapters.SelectUsgsAdapter;
import com.quaravel.fishpredictor.core.usgs.adapters.SelectWaterAdapter;
import com.quaravel.fishpredictor.core.usgs.us_states.UsaStatesLoader;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWatersGET;
import com.quaravel.fishpredictor.server_api.usgs_async.USGSVariablesLoader;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class UsgsSelectListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Activity mActivity;
    private BaseAdapter mPlacesAdapter;
    private Tracker tracker;
    private Object countyWaters;

    public UsgsSelectListFragment() {
    }

    /**
     * countyWaters must be an ArrayList of CountyWater. It is read only in the waters mode.
     */
    @SuppressLint("ValidFragment")
    public UsgsSelectListFragment(Object _countyWaters) {
        countyWaters = _countyWaters;

    }

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // Made in onCreate so that it exists when onResume sends the screen view.
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-00000000-0");
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", "°ANDROID_USGS");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        // selectAdapter uses mActivity, and onAttach runs before onCreateView, so it is set in
        // time.
        mActivity = _activity;

        // Bring actionBar setUp so it will be initialized/recreated when this fragment coming to front.
        ((FragmentsActivityActionBar)mActivity).initUSGSSelectStateOrCounty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.usgs_fragment_holder, container, false);

        ListView placesContainer = (ListView) v.findViewById(R.id.usgs_search_result_list);

        // Sets mPlacesAdapter, so it must run before the adapter is given to the list below.
        selectAdapter();

        placesContainer.setAdapter(mPlacesAdapter);
        placesContainer.setOnItemClickListener(this);

        return v;
    }

    private void selectAdapter() {

        // The flags are checked in order, so if isState and isCounty are both true the state list
        // wins.
        if (Variables.isState) {
            if (USGS_LISTS.states == null) {
                USGS_LISTS.states = UsaStatesLoader.getUsaStateList(mActivity.getApplicationContext());
            }
            mPlacesAdapter = new SelectUsgsAdapter(false, USGS_LISTS.states, getActivity());
        } else if (Variables.isCounty) {
            // Counties are reloaded on every view creation and replace the shared list, since the
            // selected state may have changed.
            USGS_LISTS.counties = UsaStatesLoader.getCountiesForState(mActivity, Variables.selectState);
            mPlacesAdapter = new SelectUsgsAdapter(true, USGS_LISTS.counties, getActivity());
        } else {

            // The cached waters are replaced only when isLeft is set and this fragment was given a
            // list. Otherwise the cached list is kept, so a fragment built without a list (as the
            // system rebuilds it) still shows it once it has been filled.
            if(USGS_LISTS.dataWater == null || Variables.isLeft == true && countyWaters != null){
                // With isLeft true and a list given, the cache is replaced; with isLeft false and
                // the cache already filled, the given list is ignored. If both the cache and
                // countyWaters are null, the cache stays null.
                USGS_LISTS.dataWater = (ArrayList<CountyWater>) countyWaters;
            }
            mPlacesAdapter = new SelectWaterAdapter(mActivity, USGS_LISTS.dataWater);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks are routed through handleListItemClick.
        handleListItemClick(position);
    }

    public void handleListItemClick(int _position) {
        // The choice follows the current isState flag, not the kind of adapter on screen.
        if (Variables.isState){
            showWatersOfSelectedState(_position);
        } else {
            showWaterOnMap(_position);
        }
    }

    /**
     * Switches the flags to county mode and shows a new fragment, which then picks the county
     * adapter from those flags.
     */
    private void showCounties(int _position) {
        Variables.isState = false;
        Variables.isCounty = true;

        // Cast from base Adapter
        Variables.selectState = ((SelectUsgsAdapter) mPlacesAdapter).getSelectedItem(_position).fips_code;
        // Built with no list, since in county mode the fragment reads only the flags and
        // Variables.selectState.
        UsgsSelectListFragment fragment = new UsgsSelectListFragment();
        ((FragmentsActivityActionBar)mActivity).showFragment(fragment);
    }

    private void showWatersOfSelectedState(int _position) {
        // isLeft tells the next waters list to replace the cached waters with the list it is
        // given.
        Variables.isLeft = true;
        Variables.selectState = ((SelectUsgsAdapter) mPlacesAdapter).getSelectedItem(_position).fips_code;
        // Variables.selectState is set above, before the request starts.
        CountyWatersGET countyWaters = new CountyWatersGET(getActivity(), true);
        countyWaters.startWithoutCounty();
    }

    private void showWaterOnMap(int _position) {
        // Cleared so that a waters list shown later keeps the cached waters instead of replacing
        // them.
        Variables.isLeft = false;

        // The cast holds only when the list shows waters, the mode that uses SelectWaterAdapter.
        CountyWater data = ((SelectWaterAdapter) mPlacesAdapter).getSelectedItem(_position);

        USGSVariablesLoader loader = new USGSVariablesLoader(mActivity, data);
        loader.execute();

    }


}
