/*
 * Static map from marker id to info window adapter, shared by every marker manager; a repeated id
 * replaces the old entry, which stays until removeAdapter.
 */
package com.io.conserve.sharktivity.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class InfoWindowRegistry {
    static HashMap<String, GoogleMap.InfoWindowAdapter> reg = new HashMap<String,GoogleMap.InfoWindowAdapter>();

    public static void registerAdapter(Marker marker, GoogleMap.InfoWindowAdapter adapter) {
        reg.put(marker.getId(), adapter);
    }

    public static void removeAdapter(Marker marker) {
        reg.remove(marker.getId());
    }

    public static GoogleMap.InfoWindowAdapter getAdapter(Marker marker) {
        return reg.get(marker.getId());
    }
}
