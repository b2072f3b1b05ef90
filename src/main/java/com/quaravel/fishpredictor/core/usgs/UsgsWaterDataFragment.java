/*
 * Start screen for USGS data. Two buttons lead to state browsing or to water search, and a list
 * shows the waters saved earlier. The list starts with an empty SelectWaterAdapter. ATLoadUsgs is
 * given this fragment, and loadSavedWaters replaces the adapter's data and redraws the list. Each
 * button sets the Variables mode flags before it shows the next fragment, because those fragments
 * read the flags. Tapping a saved water sets saved mode and loads its readings with
 * USGSVariablesLoader.
 */
package com.quaravel.fishpredictor.core.usgs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.usgs.adapters.SelectWaterAdapter;
import com.quaravel.fishpredictor.core.usgs.db_asyncs.ATLoadUsgs;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;
import com.quaravel.fishpredictor.server_api.usgs_async.USGSVariablesLoader;

import java.util.ArrayList;

public class UsgsWaterDataFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private Activity mActivity;
    Button selectStatebtn;
    Button searchBodieOfWater;
    ListView myUsgsLocationList;


    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        mActivity = _activity;

        // Bring actionBar setUp so it will be initialized/recreated when this fragment coming to front.
        ((FragmentsActivityActionBar) mActivity).initUSGSSelectList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.usgs_startscreen, container, false);

        selectStatebtn = (Button)v.findViewById(R.id.usgs_btn_select_us_state);
        searchBodieOfWater = (Button)v.findViewById(R.id.usgs_btn_search_bodies);
        myUsgsLocationList= (ListView)v.findViewById(R.id.usgs_my_fishing_locs_list);

        selectStatebtn.setOnClickListener(this);
        searchBodieOfWater.setOnClickListener(this);

        // An empty list gives the view an adapter at once, and loadSavedWaters later fills this
        // same adapter.
        SelectWaterAdapter adapter = new SelectWaterAdapter(mActivity, new ArrayList<CountyWater>());

        // loadSavedWaters reads the adapter back from the list view, so the setAdapter call below
        // must have run before it is called.
        ATLoadUsgs loader = new ATLoadUsgs(mActivity, this);
        loader.execute();

        myUsgsLocationList.setAdapter(adapter);
        myUsgsLocationList.setOnItemClickListener(this);

        return v;
    }

    public void loadSavedWaters(ArrayList<CountyWater> _counties){
        // The cast holds because onCreateView always installs a SelectWaterAdapter.
        SelectWaterAdapter adapter = (SelectWaterAdapter) myUsgsLocationList.getAdapter();
        adapter.setData(_counties);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.usgs_btn_select_us_state:
                // UsgsSelectListFragment reads these flags when its view is made; isState true and
                // isCounty false select the state list.
                Variables.isState = true;
                Variables.isCounty = false;
                Variables.isSearch = false;
                Variables.isSaved = false;
                ((FragmentsActivityActionBar) mActivity).showFragment(new UsgsSelectListFragment());
                break;
            case R.id.usgs_btn_search_bodies:

                // isState and isCounty are left as they were; only the search and saved flags
                // change.
                Variables.isSearch = true;
                Variables.isSaved = false;
                ((FragmentsActivityActionBar) mActivity).showFragment(new USGSSearchFragment());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These flags mark that the water came from the saved list and not from a search.
        Variables.isSearch = false;
        Variables.isSaved = true;
        showWaterOnMap(position);

    }

    private void showWaterOnMap(int _position) {

        // The adapter holds the saved waters once loadSavedWaters has run, so the position indexes
        // that list.
        SelectWaterAdapter adapter = (SelectWaterAdapter) myUsgsLocationList.getAdapter();

        CountyWater data = adapter.getSelectedItem(_position);

        USGSVariablesLoader loader = new USGSVariablesLoader(mActivity, data);
        loader.execute();
    }
}
