/*
 * Describes one marker for EncMarkerManager: the MarkerOptions used to draw it, an optional info
 * window adapter and click listener, and the inherited string properties that drive filtering and
 * zoom image choice. markerOptions must be set before the option is passed to the manager. The
 * same MarkerOptions object is changed and reused on every rebuild.
 */
package com.io.conserve.sharktivity.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

public class EncMarkerOption  extends EncOption{
    private MarkerOptions markerOptions = null;
    private GoogleMap.InfoWindowAdapter infoWindowAdapter = null;
    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = null;

    public GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener) {
        this.onInfoWindowClickListener = onInfoWindowClickListener;
    }

    public GoogleMap.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public void setMarkerOptions(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

}
