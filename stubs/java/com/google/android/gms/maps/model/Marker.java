/*
 * Stand-in for the Google Maps client (com.google.android.gms.maps.model), whose real map renderer
 * lives in Google Play services on a device: one marker on a GoogleMap, built from MarkerOptions.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private static int nextId = 0;
    private final String id = "m" + nextId++;
    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void remove() {
        map.onMarkerRemoved(this);
    }

    public void showInfoWindow() {
        map.onShowInfoWindow(this);
    }
}
