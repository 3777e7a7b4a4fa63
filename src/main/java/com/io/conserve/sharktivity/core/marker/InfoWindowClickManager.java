/*
 * The one click listener for the map; it forwards each info window click to the listener
 * registered for that marker's id and ignores markers without one.
 */
package com.io.conserve.sharktivity.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowClickManager implements GoogleMap.OnInfoWindowClickListener {
    @Override
    public void onInfoWindowClick(Marker marker) {
        GoogleMap.OnInfoWindowClickListener listener = InfoWindowClickRegistry.getAdapter(marker);
        if (listener != null)
            listener.onInfoWindowClick(marker);
    }
}
