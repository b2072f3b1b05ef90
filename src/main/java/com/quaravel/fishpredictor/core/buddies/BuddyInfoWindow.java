/*
 * Fills the contents of a buddy marker's info window from the marker's title and snippet.
 * getInfoWindow returns null, so the map keeps its default frame and calls getInfoContents for the
 * inner view.
 */
package com.quaravel.fishpredictor.core.buddies;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of a buddy's marker: its title ("First Last (N m)") and snippet
 * ("Last update: ...").
 */
public class BuddyInfoWindow implements GoogleMap.InfoWindowAdapter {

	private LayoutInflater mInflater;

	public BuddyInfoWindow(LayoutInflater _inflater) {
		mInflater = _inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// A new view is inflated for each call, with no parent, because the map draws the returned
		// view itself.
		View view = mInflater.inflate(R.layout.info_window_buddy, null);
		((TextView) view.findViewById(R.id.tvTitle_IWB)).setText(marker.getTitle());
		((TextView) view.findViewById(R.id.tvSnippet_IWB)).setText(marker.getSnippet());
		return view;
	}
}
