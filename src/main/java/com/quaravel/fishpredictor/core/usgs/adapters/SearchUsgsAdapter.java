package com.quaravel.fishpredictor.core.usgs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.usgs.USGS_LISTS;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;

import java.util.List;

/**
 * Lists water sites, each as a name line plus a "county County, state" line. The caller's list is
 * kept by reference, not copied.
 */
public class SearchUsgsAdapter extends BaseAdapter {
    private Context this_ctx;
    public List<CountyWater> mList;


    public SearchUsgsAdapter(Context ctx, List<CountyWater> list) {
        this_ctx = ctx;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.usgs_item_sc, parent, false);

        TextView tvName = (TextView) rowView.findViewById(R.id.tvNameWater_UIS);
        TextView tvDetail = (TextView) rowView.findViewById(R.id.tvDetailWater_UIS);

        tvName.setText(mList.get(position).name);
        // For example, county "Clark" and state "NV" show as "Clark County, NV".
        tvDetail.setText( mList.get(position).county + " County, " + mList.get(position).state);

        return rowView;
    }

    public CountyWater getSelectedItem(int _position) {
        return mList.get(_position);
    }

    /**
     * From this call on, rows come from USGS_LISTS.searchWater, and the list given to the
     * constructor is no longer read. The list is taken before the views are told, so they read
     * the new count.
     */
    @Override
    public void notifyDataSetChanged() {
        // Re-point to the shared search results list
        mList = USGS_LISTS.searchWater;
        super.notifyDataSetChanged();
    }

}
