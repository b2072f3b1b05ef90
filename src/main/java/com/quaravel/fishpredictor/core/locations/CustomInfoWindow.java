package com.quaravel.fishpredictor.core.locations;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of a location pin: the location's name, and that a tap opens the editor.
 */
public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {

	private LayoutInflater mInflater;

	public CustomInfoWindow(LayoutInflater _inflater) {
		mInflater = _inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = mInflater.inflate(R.layout.info_window_location, null);
		((TextView) view.findViewById(R.id.tvName_IWL)).setText(marker.getTitle());
		return view;
	}
}
