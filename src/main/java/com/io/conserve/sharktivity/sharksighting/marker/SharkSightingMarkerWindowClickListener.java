/*
 * Opens SharkSightingMarkerActivity when a marker's info window is tapped, handing it the sighting
 * bound to this listener. The handoff goes through the static data field, so the field is written
 * before startActivity, and the most recent click wins.
 */
package com.io.conserve.sharktivity.sharksighting.marker;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.SharktivityMapsActivity;
import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;

public class SharkSightingMarkerWindowClickListener implements GoogleMap.OnInfoWindowClickListener
{
	Context context;
	SharkSighting localData;
	
	static SharkSighting data;  // Sighting of the last clicked info window, read by SharkSightingMarkerActivity
	
	public SharkSightingMarkerWindowClickListener(Context context, SharkSighting data)
	{
		this.context = context;
		localData = data;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker)
	{
		data = localData;
		// The activity is started from SharktivityMapsActivity.getCurrentActivity(), not from the
		// stored context.
		Intent i = new Intent(SharktivityMapsActivity.getCurrentActivity(), SharkSightingMarkerActivity.class);
        SharktivityMapsActivity.getCurrentActivity().startActivity(i);
	}
}
