/*
 * Shows the filtered list of sightings and lets the user re-sort it, newest first (the default on
 * create) or nearest first from the last known location. Both sort handlers fetch the list from
 * SharkSightingDataStore, using the tag from SharkSightingListDataStore and the name selected in
 * SharkNamesManager, then install a new adapter. Tapping a row centres the shared map on that
 * sighting and opens its marker's info window. For live streams it also starts the YouTube player,
 * and it always finishes this activity.
 */
package com.io.conserve.sharktivity.sharksighting.list;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.core.location.LocationLifecycle;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;
import com.io.conserve.sharktivity.pushalert.PushAlertDataStore;
import com.io.conserve.sharktivity.sharknames.SharkNamesManager;
import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;
import com.io.conserve.sharktivity.sharksighting.data.SharkSightingDataStore;
import com.io.conserve.sharktivity.youtube.YouTube;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SharkSightingListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	ListView listview;
	SharkSightingListAdapter adapter;
	/**
	 * Captured once in onCreate and null when LocationLifecycle has no fix; in that case distances
	 * are neither recomputed nor shown.
	 */
	Location myLocation;
	
	/**
	 * Writes each stored sighting's distance in miles from myLocation into its distance field.
	 * distanceTo returns metres, so 1609 m times 0.00062137 gives about 1.0 mile. A null location
	 * changes nothing, and later sorts then use whatever distances were set before.
	 */
	void adjustDistance(Location myLocation)
	{
		if (myLocation != null) {
			SharkSightingDataStore data = SharkSightingDataStore.getInstance();
			List<SharkSighting> all = data.getSightings();
			for (SharkSighting s : all) {
				Location spot = new Location("");
				// Double.valueOf throws NumberFormatException when the stored latitude or
				// longitude text is not a number.
				spot.setLatitude(Double.valueOf(s.latitude));
				spot.setLongitude(Double.valueOf(s.longitude));
				double miles = myLocation.distanceTo(spot) * 0.00062137;
				s.distance = miles;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sighting_list_activity);

		listview = findViewById(R.id.sightingList);		
		listview.setOnItemClickListener(this);
		
		myLocation = LocationLifecycle.getInstance().getLastLocation();
	
		// Builds the initial list through the same handler the sort control uses; the handler does
		// not read its view argument, so null is passed.
		onSightingClicked(null);
		
		Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // getSupportActionBar returns a bar here only because setSupportActionBar was called just
        // before; the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
	}
	
	/**
	 * Rebuilds the list newest first by creation date.
	 */
	public void onSightingClicked(View v)
	{
		String filter = SharkNamesManager.getInstance().getSelectedName();
		String tag = SharkSightingListDataStore.getInstance().getTag();
		List<SharkSighting> sightings = SharkSightingDataStore.getInstance().getSightingsFilterSharkName(tag, filter);
		
		// Sort the list by default sort
		Collections.sort(sightings, new Comparator<SharkSighting>() {
			@Override
			public int compare(SharkSighting p1, SharkSighting p2)
			{
				// Comparing p2 against p1 reverses the natural order, so later dateCreated values
				// sort first.
				return p2.dateCreated.compareTo(p1.dateCreated);
			}
		});
		
		// Generate the new adapter
        adapter = new SharkSightingListAdapter(SharkSightingListActivity.this, sightings, myLocation);
        listview.setAdapter(adapter);	
	}

	public void onDistanceClicked(View v)
	{
		// Map all of the sightings to the miles from ourself
		adjustDistance(myLocation);
	
		String filter = SharkNamesManager.getInstance().getSelectedName();
		String tag = SharkSightingListDataStore.getInstance().getTag();
		List<SharkSighting> sightings = SharkSightingDataStore.getInstance().getSightingsFilterSharkName(tag, filter);
		
		// Sort the list by distance, nearest first
		Collections.sort(sightings, new Comparator<SharkSighting>() {
			@Override
			public int compare(SharkSighting p1, SharkSighting p2)
			{
				// Ascending order, so a sighting 0.5 mi away comes before one 2.0 mi away.
				return Double.compare(p1.distance, p2.distance);
			}
		});

		// Generate the new adapter
        adapter = new SharkSightingListAdapter(SharkSightingListActivity.this, sightings, myLocation);
        listview.setAdapter(adapter);	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	int id = item.getItemId();

        switch(id) {
        	// The action bar's up arrow closes this activity and returns to the one beneath it.
        	case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
		// Zoom the camera in onto the spot 
		GoogleMap googleMap = GoogleMapLifeCycle.getInstance().googleMap;
        // The position indexes the adapter installed by the most recent sort handler, so the
        // tapped row and the item always match.
        SharkSighting item = adapter.getItem(position);

	    double lat = Double.valueOf(item.latitude);
	    double lng = Double.valueOf(item.longitude);
	    LatLng current = new LatLng(lat, lng);
    	
    	if (googleMap != null) {
		    // Only the map centre moves; the current zoom level is kept.
		    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, googleMap.getCameraPosition().zoom));

			// Both the wrapper and the Marker it returns are checked, because either may be null.
			if (item.marker != null) {
				Marker marker = item.marker.getMarker();
				if (marker != null)
					marker.showInfoWindow();
			}
		}

		// If it is a live stream then open the YouTube player
		if (item.type.equals("livestream")) {
			// The sighting is stored in PushAlertDataStore before YouTube starts; no extras are
			// put on the intent.
			PushAlertDataStore.getInstance().setSharkSighting(item);

			startActivity(new Intent(this, YouTube.class));
		}

    	// Runs on every click, after any startActivity, so the list closes whether or not the
    	// player was launched.
    	finish(); // pop out of the activity
	}
}
