/*
 * Takes the parsed list from a location query and shows it in a new UsgsSelectListFragment on the
 * host activity, as a forward or back fragment change chosen when the executor is built.
 */
package com.quaravel.fishpredictor.server_api.usgs_async;

import android.app.Activity;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.usgs.UsgsSelectListFragment;
import com.quaravel.fishpredictor.server_api.base.IAsyncPostExecutor;

public class CountyWaterPostExecutor implements IAsyncPostExecutor {

    private Activity mContext;
    private boolean next;

    public CountyWaterPostExecutor(Activity _context, boolean _next) {
        mContext = _context;
        next = _next;
    }

    public void onPostExecute(Object object) {
        Variables.isState = false;
        Variables.isCounty = false;
        UsgsSelectListFragment selectListFragment = new UsgsSelectListFragment(object);
        // Both branches cast mContext, so it must be a FragmentsActivityActionBar or a
        // ClassCastException is thrown.
        if (next) {
            ((FragmentsActivityActionBar) mContext).showFragment(selectListFragment);
        } else {
            ((FragmentsActivityActionBar) mContext).showFragmentBack(selectListFragment);
        }
    }
}
