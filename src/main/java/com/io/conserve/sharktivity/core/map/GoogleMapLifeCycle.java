/*
 * Keeps one shared GoogleMap for the app. onCreate stores the activity as context, and the first
 * onMapReady saves the map, sets up preferences, the location layer and info window routing, moves
 * the camera, then notifies the ready callbacks. Every camera move is saved to the default shared
 * preferences under the LAST_* keys and copied into mapCenter before the camera callbacks run, so
 * later centering and panTo reuse the last view. onCreate must run before onMapReady, because the
 * preference lookups and permission checks use the stored context. onDestroy drops the map, so the
 * next onMapReady repeats the full setup.
 */
package com.io.conserve.sharktivity.core.map;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.io.conserve.sharktivity.core.lifecycle.ILifeCycle;
import com.io.conserve.sharktivity.core.location.LocationLifecycle;
import com.io.conserve.sharktivity.core.marker.InfoWindowClickManager;
import com.io.conserve.sharktivity.core.marker.InfoWindowManager;

import java.util.ArrayList;

public class GoogleMapLifeCycle implements ILifeCycle, OnMapReadyCallback, GoogleMap.OnCameraChangeListener {
    public GoogleMap googleMap = null;
    private ArrayList<IGoogleMapReady> mapReadyCallbacks = new ArrayList<>();
    private ArrayList<ICameraChanged> cameraChangedCallbacks = new ArrayList<>();
    /**
     * Created lazily by getInstance; the private constructor stops other code from building a
     * second instance.
     */
    private static GoogleMapLifeCycle mInstance = null;
    private Context context;
    private MapPreferenceHandler mapPreferenceHandler = null;
    /**
     * Updated in place by onCameraChange and handed out as is by getMapCenter, so every caller
     * shares this one object.
     */
    public Location mapCenter = new Location("");
    private  GoogleMapLifeCycle() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public synchronized static GoogleMapLifeCycle getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleMapLifeCycle();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Kept as the context for all later shared preference and permission lookups.
        context = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // With the map cleared, the next onMapReady treats its map as new and reruns the setup and
        // the ready callbacks; registered callbacks are kept.
        googleMap=null;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Set only when this call did the setup, so ready callbacks fire once per setup and not on
        // every onMapReady.
        boolean firstTime = false;
        if(this.googleMap==null) { // if googleMap just initialized
            googleMap.setOnCameraChangeListener(this);
            this.googleMap = googleMap; // save instance of googleMap

            // configure preference handler
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            mapPreferenceHandler = new MapPreferenceHandler();
            mapPreferenceHandler.context=context;
            mapPreferenceHandler.setMap(googleMap);
            // Applies the saved background once; later changes arrive through the listener
            // registered below. setMap has already applied the marine chart setting.
            mapPreferenceHandler.onMapBackgroundChanged(sharedPrefs);
            sharedPrefs.registerOnSharedPreferenceChangeListener(mapPreferenceHandler);

            //reg perms and info window managers
            boolean perms = (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            // The my-location layer is turned on only when fine or coarse permission is granted;
            // without either, the map still works without it.
            if(perms) googleMap.setMyLocationEnabled(true);
            googleMap.setInfoWindowAdapter(new InfoWindowManager());
            googleMap.setOnInfoWindowClickListener(new InfoWindowClickManager());
            firstTime = true;
        }
        // Runs on every onMapReady, not only the first, so each call recentres the camera on the
        // saved or current position.
        centerMapOnMyLocation(context);
        if (firstTime) {
            //First time we access the the googleMap, so notify our subscribers
            for (IGoogleMapReady mapReadyCallback : mapReadyCallbacks) {
                // Subscribers run in the order they registered, and their boolean results are
                // ignored.
                mapReadyCallback.googleMapReady(googleMap);
            }
        }
    }


    /**
     * A callback added after the first onMapReady is not called for that map; it runs only if the
     * map is set up again after onDestroy.
     */
    public void addMapReadyCallback(IGoogleMapReady mapReadyCallback) {
        mapReadyCallbacks.add(mapReadyCallback);
    }
    public void addCameraChangedCallback(ICameraChanged cameraChangedCallback) {
        cameraChangedCallbacks.add(cameraChangedCallback);
    }
    /**
     * Does nothing until the map is ready. Zoom is 8 unless a camera position was saved, in which
     * case the saved zoom is used, e.g. after the user zooms to 12, panTo moves to latLng at zoom
     * 12.
     */
    public void panTo(LatLng latLng) {
        if (googleMap != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            float zoom = 8;
            if (sharedPrefs.getBoolean("LAST_IS_SET", false)) {
                //show last position if available
                zoom = sharedPrefs.getFloat("LAST_ZOOM", 0.0f);
            }
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            googleMap.moveCamera(cu);
        }
    }
    /**
     * Chooses the start view in this order: the saved camera position, then the last device
     * location at zoom 8, then a fixed fallback point at zoom 4. googleMap must already be set.
     */
    private void centerMapOnMyLocation(Context context) {
        float zoom = 0;
        LatLng currentLatLng = null;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPrefs.getBoolean("LAST_IS_SET", false)) {
            //show last position if available
            double lat = 0, lng = 0;
            // The values were stored as floats, so the restored position has only float precision.
            lat = sharedPrefs.getFloat("LAST_LAT", 0.0f);
            lng = sharedPrefs.getFloat("LAST_LNG", 0.0f);
            zoom = sharedPrefs.getFloat("LAST_ZOOM", 0.0f);
            currentLatLng = new LatLng(lat, lng);
        } else {
            Location location = LocationLifecycle.getInstance().getLastLocation();
            if (location != null) {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                zoom = 8;
            } else {
                //default St Louis,MO @38°37′38″N 90°11′52″W
                currentLatLng = new LatLng(38.6272, -90.1978);
                zoom = 4;
            }
        }
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(currentLatLng, zoom);
        googleMap.moveCamera(cu);

    }

    /**
     * Called for each camera move; the saved LAST_* values are what centerMapOnMyLocation and
     * panTo read later.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("LAST_IS_SET", true);
        editor.putFloat("LAST_LAT", (float) cameraPosition.target.latitude);
        editor.putFloat("LAST_LNG", (float) cameraPosition.target.longitude);
        editor.putFloat("LAST_ZOOM", cameraPosition.zoom);
        // commit writes synchronously before returning, so the saved view is stored before any
        // camera callback runs.
        editor.commit();
        this.mapCenter.setLatitude(cameraPosition.target.latitude);
        this.mapCenter.setLongitude(cameraPosition.target.longitude);
        for (ICameraChanged cameraChangedCallback : cameraChangedCallbacks) {
            cameraChangedCallback.onCameraChange(cameraPosition);
        }

    }

    public Location getMapCenter(){
      return this.mapCenter;
    }

}
