/*
 * Builds query URLs for the public location endpoint and runs them through
 * MonitoredAsyncTask.executeTask, with each reply parsed by CountyWatersParser. The name search
 * passes the list to SearchPostExecutor, which refreshes the adapter given to the first
 * constructor. The state and state-plus-county queries read the chosen codes from Variables and
 * pass the list to CountyWaterPostExecutor, which opens a list fragment forward or back as set by
 * the second constructor. Every query asks for at most 100 results.
 */
package com.quaravel.fishpredictor.server_api.usgs_async;

import android.app.Activity;
import android.net.Uri;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.usgs.adapters.SearchUsgsAdapter;
import com.quaravel.fishpredictor.server_api.base.IAsyncPostExecutor;
import com.quaravel.fishpredictor.server_api.base.IParser;
import com.quaravel.fishpredictor.server_api.base.MonitoredAsyncTask;

public class CountyWatersGET extends MonitoredAsyncTask {

    private final String URL = "http://api.sportsmantracker.com/v1/publiclocation/";

    private final String SEARCH_TAG = "?name=";
    private final String LIMIT_TAG = "&limit=100";
    private final String SELECT_TAG = "&county_fips=";
    private final String STATE_TAG = "?state_fips=";
    private boolean next;
    private Activity mContext;
    private SearchUsgsAdapter mAdapter;

	public CountyWatersGET(Activity _context, SearchUsgsAdapter adapter) {
		super(_context);
		mContext = _context;
        mAdapter = adapter;
	}

    /**
     * Leaves mAdapter null, so this instance suits only the state and county queries, not the name
     * search.
     */
    public CountyWatersGET(Activity _context, boolean back_or_next) {
        super(_context);
        mContext = _context;
        next = back_or_next;
    }

	/**
	 * The search value is encoded into the query, so a name with spaces is sent whole.
	 */
	public void startWithParams (String _searchValue){
		String url = URL + SEARCH_TAG + Uri.encode(_searchValue) + LIMIT_TAG + "&app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";
		executeSearch(url);
	}

    public void startWithParams (){
        // Reads the selection from Variables at call time; for example, state 6 and county 37 give
        // ?state_fips=6&county_fips=37&limit=100 followed by the key parameters.
        String url = URL + STATE_TAG + String.valueOf(Variables.selectState)+ SELECT_TAG + String.valueOf(Variables.selectCounty) + LIMIT_TAG + "&app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";
        execute(url);
    }

    public void startWithoutCounty (){
        // Only state_fips filters here; the limit tag sits between the two key parameters, which
        // changes their order but not the query.
        String url = URL + STATE_TAG + String.valueOf(Variables.selectState) + "&app_id=YOUR_APP_ID" + LIMIT_TAG + "&app_key=YOUR_APP_KEY";
        execute(url);
    }

	private void execute (String _url) {
		IParser parser = new CountyWatersParser();
		IAsyncPostExecutor postExecutor = new CountyWaterPostExecutor(mContext, next);
		super.executeTask(parser, _url, postExecutor);
	}

    private void executeSearch (String _url) {
        IParser parser = new CountyWatersParser();
        IAsyncPostExecutor postExecutor = new SearchPostExecutor(mContext, mAdapter);
        super.executeTask(parser, _url, postExecutor);
    }
}
