/*
 * Static map from marker id to click listener, shared by every marker manager; registering the
 * same id again replaces the old listener, and entries stay until removeAdapter is called.
 */
package com.io.conserve.sharktivity.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class InfoWindowClickRegistry {
    static HashMap<String, GoogleMap.OnInfoWindowClickListener> reg = new HashMap<String,GoogleMap.OnInfoWindowClickListener>();

    public static void registerAdapter(Marker marker, GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener) {
        reg.put(marker.getId(), onInfoWindowClickListener);
    }

    public static void removeAdapter(Marker marker) {
        reg.remove(marker.getId());
    }

    public static GoogleMap.OnInfoWindowClickListener getAdapter(Marker marker) {
        return reg.get(marker.getId());
    }
}
