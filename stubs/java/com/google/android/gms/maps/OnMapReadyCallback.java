/*
 * Stand-in for the Google Maps client (com.google.android.gms.maps), which only proxies to the map
 * renderer of Google Play services on a device: called when a stand-in map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
