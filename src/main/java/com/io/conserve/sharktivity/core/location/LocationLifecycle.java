/*
 * Holds a singleton fused location client and a cached last location for the current activity.
 * onCreate stores the activity, requests fine location permission if it is missing, obtains the
 * client and starts a first lookup. Each getLastLocation call returns the cached location and
 * starts another lookup, whose result replaces the cache only when non-null.
 */
package com.io.conserve.sharktivity.core.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.io.conserve.sharktivity.core.lifecycle.ILifeCycle;

public class LocationLifecycle implements ILifeCycle {

    /**
     * Same value as the request code in GoogleApiLifecycle.
     */
    private final static int REQUEST_LOCATION = 1;
    private static LocationLifecycle mInstance;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION };

    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Null until a lookup succeeds with a location; a null result keeps the older value.
     */
    Location mLastLocation = null;

    private Activity mActivity;


    private LocationLifecycle() {

    }

    public static synchronized LocationLifecycle getInstance() {
        if(mInstance == null) mInstance = new LocationLifecycle();
        return mInstance;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must run before the other methods, which all use mActivity, and getLastLocation also
        // needs fusedLocationClient.
        mActivity = activity;
        if(!checkLocationPermission()) {
            requestLocationPermission();
        }

        // Obtain the fused location client and request the last known location.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

        // Returns null here since nothing is cached yet, and requests permission again if neither
        // fine nor coarse is granted.
        getLastLocation();
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() { }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(mActivity, PERMISSIONS_LOCATION, REQUEST_LOCATION);
    }

    @SuppressLint("RestrictedApi")
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Proceeds when fine or coarse location is granted. The listener is bound to mActivity, so a
     * result arriving after that activity stops is dropped. Example: the first call returns null
     * and starts a lookup; once that succeeds with a location, the next call returns it.
     */
    public Location getLastLocation() {
        if ((ActivityCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestLocationPermission();
            return null;
        }
        // The lookup is asynchronous; the previously cached location is returned.
        fusedLocationClient.getLastLocation().addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    mLastLocation = location;
                }
            }
        });
        return mLastLocation;
    }



}
