/*
 * Stand-in for the Google Maps client (com.google.android.gms.maps.model), whose real map renderer
 * lives in Google Play services on a device: the settings of a marker to add.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    float alpha = 1;
    LatLng position;
    float anchorU = 0.5f;
    float anchorV = 1;
    String title;
    String snippet;
    BitmapDescriptor icon;
    float zIndex;
    boolean visible = true;

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
