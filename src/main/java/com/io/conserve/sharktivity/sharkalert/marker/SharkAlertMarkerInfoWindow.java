/*
 * Supplies the contents of a shark alert marker's info window on the Google map. The layout is
 * inflated once in the constructor, and the same view is refilled on every call with a fixed title
 * and the alert's name. getInfoWindow returns null, so the map draws its default frame around what
 * getInfoContents returns.
 */
package com.io.conserve.sharktivity.sharkalert.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertData;

public class SharkAlertMarkerInfoWindow implements GoogleMap.InfoWindowAdapter {

    private ViewGroup infoWindow;
    private TextView infoTitle;
    private TextView infoSnippet1;

    GoogleMap mMap = null;

    Marker polyMarker = null;

    /**
     * Each adapter is tied to one alert, so the marker argument is never consulted.
     */
    public SharkAlertData data = null;

    public SharkAlertMarkerInfoWindow(Context context, SharkAlertData data) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoWindow = (ViewGroup)inflater.inflate(
                R.layout.sighting_marker_display_noicon, null);
        infoTitle = infoWindow.findViewById(R.id.title);
        infoSnippet1 = infoWindow.findViewById(R.id.snippet1);

        this.data = data;
    }

    /*
     * Get the contents displayed in the marker info window.
     */
    @Override
    public View getInfoContents(Marker marker) {

        infoTitle.setText("Shark Alert!");
        infoSnippet1.setText(data.name);
        return infoWindow;
    }

    /*
     * Get the view for the marker info window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
