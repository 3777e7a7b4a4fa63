/*
 * The one adapter for the map; it forwards to the adapter registered for the marker's id, and
 * returning null lets the Maps SDK fall back to its default info window.
 */
package com.io.conserve.sharktivity.core.marker;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowManager implements GoogleMap.InfoWindowAdapter {
    @Override
    public View getInfoContents(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = InfoWindowRegistry.getAdapter(marker);
        if(adapter==null) return null;
        return adapter.getInfoContents(marker);
    }
    @Override
    public View getInfoWindow(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = InfoWindowRegistry.getAdapter(marker);
        if(adapter==null) return null;
        return adapter.getInfoWindow(marker);
    }
}
