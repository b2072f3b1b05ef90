/*
 * Shows search results for bodies of water in a list and, when a row is tapped, starts loading
 * that water's readings. On attach it builds a SearchUsgsAdapter over the shared
 * USGS_LISTS.searchWater list and hands the adapter to the activity's action bar through
 * initUSGSSearch. The list view made later in onCreateView uses that same adapter, so the action
 * bar and the list share one adapter. Each resume reports the screen to Google Analytics, and a
 * tap passes the selected CountyWater to a USGSVariablesLoader.
 */
package com.quaravel.fishpredictor.core.usgs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.usgs.adapters.SearchUsgsAdapter;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;
import com.quaravel.fishpredictor.server_api.usgs_async.USGSVariablesLoader;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class USGSSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    private Activity mActivity;
    private SearchUsgsAdapter searchUsgsAdapter;
    private ListView placesContainer;
    private Tracker tracker;

    public USGSSearchFragment() { }

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // The tracker is made here because onCreate runs before onResume, which uses it.
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-00000000-0");
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", "°ANDROID_USGS_Search");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);

        mActivity = _activity;

        // The adapter is given this shared list, so it must exist first; a list left by an earlier
        // search is reused as it is.
        if(USGS_LISTS.searchWater == null ) {
            USGS_LISTS.searchWater = new ArrayList<>();
        }

        searchUsgsAdapter = new SearchUsgsAdapter(mActivity, USGS_LISTS.searchWater);

        // Bring actionBar setUp so it will be initialized/recreated when this fragment coming to front.
        ((FragmentsActivityActionBar)mActivity).initUSGSSearch(searchUsgsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usgs_fragment_holder, container, false);

        placesContainer = (ListView) view.findViewById(R.id.usgs_search_result_list);
        placesContainer.setOnItemClickListener(this);
        // searchUsgsAdapter was built in onAttach, which runs before onCreateView, so it is set
        // here.
        placesContainer.setAdapter(searchUsgsAdapter);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in the same adapter the list shows, so it names the tapped
        // row.
        CountyWater water = searchUsgsAdapter.getSelectedItem(position);

        USGSVariablesLoader loader = new USGSVariablesLoader(mActivity, water);
        loader.execute();
    }


}
