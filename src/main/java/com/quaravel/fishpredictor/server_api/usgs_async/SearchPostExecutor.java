/*
 * Handles a name search reply by publishing the parsed list in USGS_LISTS.searchWater and telling
 * the given adapter to redraw.
 */
package com.quaravel.fishpredictor.server_api.usgs_async;

import android.app.Activity;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.usgs.USGS_LISTS;
import com.quaravel.fishpredictor.core.usgs.adapters.SearchUsgsAdapter;
import com.quaravel.fishpredictor.server_api.base.IAsyncPostExecutor;

import java.util.ArrayList;

public class SearchPostExecutor implements IAsyncPostExecutor {

	private Activity mContext;
	private SearchUsgsAdapter mAdapter;

	public SearchPostExecutor(Activity _context, SearchUsgsAdapter adapter) {

		mContext = _context;
        mAdapter = adapter;
	}

	public void onPostExecute(Object object) {
		Variables.isState = false;
        Variables.isCounty = false;
        // Unchecked raw cast; the list is stored before notifyDataSetChanged so a redraw that
        // reads this field sees the new result.
        USGS_LISTS.searchWater = (ArrayList) object;
		mAdapter.notifyDataSetChanged();
	}
}
