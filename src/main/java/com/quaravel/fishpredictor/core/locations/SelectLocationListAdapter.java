/*
 * Builds the rows of the saved-locations list. Each row shows an entry's name, latitude and
 * longitude, plus an arrow that opens LocationsEdit for that entry. The row count is cached in
 * count: it is taken from the list at construction and refreshed only by notifyDataSetChanged,
 * which also rebinds data to PredictionData.locations.
 */
package com.quaravel.fishpredictor.core.locations;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.locations.edit_location.LocationsEdit;
import com.quaravel.fishpredictor.core.predict.PredictionData;

import java.util.List;

public class SelectLocationListAdapter extends BaseAdapter {

	String ADAPTER_TAG="SelectLocationListAdapter";
	/**
	 * Row count reported to the list view. It lags behind the list until notifyDataSetChanged; for
	 * example, a list grown from 3 to 4 entries still shows 3 rows.
	 */
	private int count = 0;

	private Context context;	
	List<LocationData> data;
	/**
	 * Holds only the holder of the row built most recently.
	 */
	SelectLocationListHolder holder ;

	public SelectLocationListAdapter(Context context, List<LocationData> _data) {
		count = _data.size(); 
		this.context = context;		
		data = _data;	
	}

	public void setData(List<LocationData> data) {
		this.data = data;
	}

	public List<LocationData> getData() {
		return data;
	} 


	@Override
	public int getCount() {
		return count; 
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, and a recycled convertView passed in is not
		// reused.
		convertView = layoutInflater.inflate(R.layout.item_adapter_select_locations, parent, false);

		if (convertView != null) {
			holder = new SelectLocationListHolder();

			holder.tvLat = (TextView) convertView.findViewById(R.id.tvLat);
			holder.tvLNG = (TextView) convertView.findViewById(R.id.tvLNG);
			holder.tvCourterFarm = (TextView) convertView.findViewById(R.id.tvCourterFarms);
			holder.imageMarker = (ImageView) convertView.findViewById(R.id.ivMarker);
			holder.ivArrow_IASL = (ImageView) convertView.findViewById(R.id.ivArrow_IASL);

			// In select mode the arrow is hidden, so rows there cannot open the editor.
			if (Variables.getIsSelectLocation()) {
				holder.ivArrow_IASL.setVisibility(View.GONE);
			}
 
			holder.tvCourterFarm.setText(data.get(position).getName());
			holder.tvLat.setText(String.valueOf(data.get(position).getLatitude()));
			holder.tvLNG.setText(String.valueOf(data.get(position).getLongitude()));

			// The arrow reads PredictionData.locations at the row's position, not data, and opens
			// LocationsEdit with isMap set to false. For the cast to work, context must be a
			// FragmentsActivityActionBar.
			holder.ivArrow_IASL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LocationsEdit locationsEdit  = new LocationsEdit();
					Bundle bundle = new Bundle();
					bundle.putString("name_loc", PredictionData.locations.get(position).getName());
					// The id is stored as text, the same form the map's info-window path sends.
					bundle.putString("id_loc", Integer.toString(PredictionData.locations.get(position).getId()));
					bundle.putDouble("lat", PredictionData.locations.get(position).getLatitude());
					bundle.putDouble("lng", PredictionData.locations.get(position).getLongitude()); 
					bundle.putBoolean("isMap", false);

					locationsEdit.setArguments(bundle);
					((FragmentsActivityActionBar)context).showFragment(locationsEdit);
				}
			});

			Log.d(ADAPTER_TAG, String.valueOf(position));
			//*position - это порядковый номер
			
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebinding to the shared list and recounting before the base call keeps getCount in step
		// with PredictionData.locations.
		data = PredictionData.locations;
		count = data.size();
		super.notifyDataSetChanged();

	}

	public class SelectLocationListHolder {

		TextView tvLat,tvLNG, tvCourterFarm;
		ImageView ivArrow_IASL;
		ImageView imageMarker;
	}

}
