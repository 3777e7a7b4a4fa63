/*
 * Lists the stored shark alerts with each one's distance from the last known location. Tapping a
 * row centres the shared Google map on that alert at the map's current zoom. It also opens the
 * alert's marker info window if one was drawn, then closes the list. The adapter is bound to the
 * store's own list, so rows follow that list's current order, which is soonest expiry first after
 * a draw.
 */
package com.io.conserve.sharktivity.sharkalert.list;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.core.location.LocationLifecycle;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertData;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertDataStore;

public class SharkAlertListActivity  extends AppCompatActivity implements AdapterView.OnItemClickListener {
    SharkAlertListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; the adapter then leaves the distance field of every row unset.
        Location curLoc= LocationLifecycle.getInstance().getLastLocation();

        setContentView(R.layout.alert_list_activity);

         ListView listView = findViewById(R.id.alertList);
        listView.setOnItemClickListener(this);
        // Passes the store's list directly, so the adapter and the store share one list.
        adapter=new SharkAlertListAdapter(this, SharkAlertDataStore.getInstance().getAlerts(),curLoc);
        listView.setAdapter(adapter);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Once the toolbar serves as the action bar, the up arrow sends the home item handled in
        // onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:  // the home button was pushed
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Null until the map lifecycle has provided a map; in that case no camera move or info
        // window happens.
        GoogleMap googleMap= GoogleMapLifeCycle.getInstance().googleMap;
        SharkAlertData data=adapter.getItem(position);
        // The reader stores only alerts whose coordinates parse, so these conversions succeed for
        // items taken from the store.
        double dlat=Double.valueOf(data.latitude);
        double dlon=Double.valueOf(data.longitude);
        LatLng location = new LatLng(dlat, dlon);
        if(googleMap!=null) {
            // Reuses the map's current zoom, so only the centre changes.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, googleMap.getCameraPosition().zoom));
            // The marker is null for an alert that was stored but never drawn.
            if(data.marker!=null){
                Marker marker=data.marker.getMarker();
                if(marker!=null){
                    marker.showInfoWindow();
                }
            }

        }
        // Closes the list whether or not the map was available.
        finish();

    }
}
