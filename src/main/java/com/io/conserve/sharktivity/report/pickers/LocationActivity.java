/*
 * A map screen that waits for the map asynchronously and then takes one tap. The tapped point is
 * formatted by SightingFormatter and stored under the LOCATION key, and the screen closes with
 * RESULT_OK.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.report.SightingDataStore;
import com.io.conserve.sharktivity.report.SightingFormatter;

/**
 * A map on which a tap chooses the sighting's location.
 */
public class LocationActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        // The map arrives later, through onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Taps are listened for only once the map exists.
        googleMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng point) {
        SightingDataStore.getDataStore().put(SightingDataStore.LOCATION, SightingFormatter.getLastLatLngAsSeconds(point));
        // RESULT_OK tells the starting screen that a location was stored; leaving with back stores
        // nothing and gives the default cancelled result.
        setResult(RESULT_OK);
        finish();
    }
}
