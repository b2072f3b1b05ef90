package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * Plain stand-in for the Google Maps Marker (the maps library can't be had here). Made by
 * GoogleMap.addMarker; it stays in the map's marker list until removed.
 */
public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private boolean visible = true;
    private View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.getMarkers().remove(this);
    }

    /** MarkerOptions.flat is not part of the stand-in, so no marker is flat. */
    public boolean isFlat() {
        return false;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Builds the info window through the map's InfoWindowAdapter (getInfoWindow, then
     * getInfoContents when that gives null) and keeps the view; with no adapter it keeps null.
     */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = adapter == null ? null : adapter.getInfoWindow(this);
        if (infoWindow == null && adapter != null)
            infoWindow = adapter.getInfoContents(this);
    }

    /** The view of the last showInfoWindow (the stand-in's own, for tests). */
    public View getInfoWindowView() {
        return infoWindow;
    }
}
