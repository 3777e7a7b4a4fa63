/*
 * Opens the alert details screen when a marker's info window is tapped. Each listener keeps its
 * own alert and, on a click, copies it into the static data field. SharkAlertMarkerActivity reads
 * that field in onCreate, so the copy must happen before the activity starts. The intent is
 * launched from the maps activity's current instance.
 */
package com.io.conserve.sharktivity.sharkalert.marker;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.SharktivityMapsActivity;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertData;

public class SharkAlertMarkerInfoWindowClickListener implements
        GoogleMap.OnInfoWindowClickListener {
    Context context;
    SharkAlertData localData;
    static SharkAlertData data;

    public SharkAlertMarkerInfoWindowClickListener(Context context,
                                                   SharkAlertData data) {
        this.context = context;
        this.localData = data;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        data = localData;
        Intent infoIntent = new Intent(SharktivityMapsActivity.
                getCurrentActivity(), SharkAlertMarkerActivity.class);
        SharktivityMapsActivity.getCurrentActivity().
                startActivity(infoIntent);
    }
}
