/*
 * Shows the saved locations from the shared PredictionData.locations list and routes gestures on
 * its rows. A tap opens the map fragment centered on that location, while a long press hands the
 * location's id, row view, position and adapter to a delete dialog. The host activity must be a
 * FragmentsActivityActionBar, because both attachment and taps cast to it.
 */
package com.quaravel.fishpredictor.core.locations;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.dialogs.DialogHandler;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class LocationList extends Fragment{
	
	private Tracker tracker;
	private ListView listViewLocationsItems;

	private SelectLocationListAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		tracker.set("&cd", "°ANDROID_Location_List");
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onAttach(Activity activity) {
		// After the framework attach, the host is cast to FragmentsActivityActionBar to set up
		// this screen's action bar, so any other host type throws ClassCastException.
		super.onAttach(activity);
		((FragmentsActivityActionBar)activity).initLocationListAction();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-0000000-0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach the layout to, so no view is created.
		if (container == null) {
			return null;
		} else {
			View view = inflater.inflate(R.layout.fragment_location_list, container, false);

			// The adapter reads the shared locations list directly, and clearing the select flag
			// keeps the per-row edit arrow visible.
			adapter = new SelectLocationListAdapter(getActivity(), PredictionData.locations);
			Variables.setIsSelectLocation(false);
			
			listViewLocationsItems = (ListView) view.findViewById(R.id.lvlocationlist);
			listViewLocationsItems.setAdapter(adapter);

			ItemClick itemClik = new ItemClick();
			ItemLongClick itemLongClik = new ItemLongClick();

			listViewLocationsItems.setOnItemLongClickListener(itemLongClik);
			listViewLocationsItems.setOnItemClickListener(itemClik);

			return view;
		}
	}

	class ItemLongClick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

			DialogHandler.showLocListDelete(getActivity(), PredictionData.locations.get(position).getId(), view, position, adapter);

			// Returning true marks the long press as handled, so no ordinary item click fires
			// after it.
			return true;
		}
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Coordinates are narrowed to float before building the map fragment, which animates
			// to them at zoom 15 unless either one is exactly 0.
			final float lat = (float)PredictionData.locations.get(position).getLatitude();
			final float lon = (float)PredictionData.locations.get(position).getLongitude();

			Locations locations = new Locations(lat, lon);

			((FragmentsActivityActionBar)getActivity()).showFragment(locations);
		}
	}
}
