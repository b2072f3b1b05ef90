/*
 * Shows CountyWater sites in a list, each row giving the site's name and a line built from county,
 * the word County and state, such as "Travis County, TX" for county "Travis" and state "TX". The
 * list is held by reference; setData swaps in another list but does not tell the view, so
 * notifyDataSetChanged must follow it for the new rows and count to appear. A fresh row is
 * inflated on every getView call.
 */
package com.quaravel.fishpredictor.core.usgs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;

import java.util.ArrayList;

public class SelectWaterAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CountyWater> mCountyWaterListReference;

	public SelectWaterAdapter(Context _context, ArrayList<CountyWater> _countyWaters) {
		mContext = _context;
		mCountyWaterListReference = _countyWaters;

	}

	public final void setData(ArrayList<CountyWater> _counties) {
		mCountyWaterListReference = _counties;
	}

	@Override
	public int getCount() {
		// A null list, whether it came from the constructor or from setData, counts as empty.
		if (mCountyWaterListReference != null)
			return mCountyWaterListReference.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int _position) {
		return mCountyWaterListReference.get(_position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.usgs_item_sc, parent, false);

		TextView tvName = (TextView) rowView.findViewById(R.id.tvNameWater_UIS);
		TextView tvDetail = (TextView) rowView.findViewById(R.id.tvDetailWater_UIS);

		tvName.setText(mCountyWaterListReference.get(position).name);
		tvDetail.setText(mCountyWaterListReference.get(position).county + " County, "
				+ mCountyWaterListReference.get(position).state);

		return rowView;
	}

	public CountyWater getSelectedItem(int _position) {
		return mCountyWaterListReference.get(_position);
	}

}
