/*
 * Keeps one shared connection to the Google Play services location API and exposes its status as
 * an integer state. onCreate stores the activity, asks for fine location permission if it is
 * missing and builds the client on the first call only; onStart connects and onStop disconnects,
 * and the connection callbacks move state between OK, not connected and network lost.
 * getLastLocation reads a location only while state is OK and permission is held, and
 * displayLocationError turns any other state into an alert dialog. Being a process-wide singleton,
 * the client and state outlive each activity, while mActivity points to the last one passed to
 * onCreate.
 */
package com.io.conserve.sharktivity.core.googleapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.core.lifecycle.ILifeCycle;
import com.io.conserve.sharktivity.core.lifecycle.LifeCycleManager;

public class GoogleApiLifecycle implements ILifeCycle, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, DialogInterface.OnClickListener {

    /**
     * Called from onConnected; when null, connecting still works but nobody is told.
     */
    public IGoogleApiReady  readyCallback;

    /**
     * Only STATE_OK lets getLastLocation read a location and keeps displayLocationError silent.
     */
    final static int STATE_UNKOWN = 0;
    final static int STATE_OK = 1;
    final static int STATE_NOT_CONNECTED = 2;
    final static int STATE_NO_PERMISSION = 3;
    final static int STATE_NETWORK_LOST = 4;
    final static int STATE_GPS_DISABLED = 5;

    /**
     * Holds the most recent result of the callbacks and checks, not a live status;
     * checkLocationPermission only ever moves it to STATE_NO_PERMISSION and never back.
     */
    public int state = STATE_UNKOWN;

    /**
     * Request code passed with the permission request, returned with the result to the activity.
     */
    private final static int REQUEST_LOCATION = 1;
    private static GoogleApiLifecycle mInstance;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION };
    private GoogleApiClient mGoogleApiClient;
    private Activity mActivity;

    private GoogleApiLifecycle() {

    }

    /**
     * Lazily creates the single instance; synchronized so two first calls cannot build two
     * instances.
     */
    public static synchronized GoogleApiLifecycle getInstance() {
        if(mInstance == null) mInstance = new GoogleApiLifecycle();
        return mInstance;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        // The request is asynchronous, so the client is built regardless; on the first call
        // STATE_NO_PERMISSION is overwritten to STATE_NOT_CONNECTED below.
        if(!checkLocationPermission()) {
            requestLocationPermission();
        }

        // Built once per process, so later activities reuse the client made from the first
        // activity.
        if (mGoogleApiClient == null) {
            state = STATE_NOT_CONNECTED;
            // Create a GoogleApiClient for location; it is connected in onStart.
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

        }
    }
    @Override
    public void onStart() {
        // Requires onCreate to have run, else mGoogleApiClient is null; the outcome arrives later
        // through onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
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
        // Disconnect from the Google api on stop.
        state = STATE_NOT_CONNECTED;
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        state = STATE_OK;
        if(readyCallback != null) readyCallback.googleApiReady();
    }

    @Override
    public void onConnectionSuspended(int i) {
        state = STATE_NOT_CONNECTED;
        // When the GoogleApiClient is disconnected, the cause specifies why.
        switch (i) {
            // Example: CAUSE_NETWORK_LOST gives STATE_NETWORK_LOST, shown as a lost network; any
            // other cause keeps STATE_NOT_CONNECTED.
            case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
                state = STATE_NETWORK_LOST;
                break;
            case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
                state = STATE_NOT_CONNECTED;
                break;
        }
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(mActivity, PERMISSIONS_LOCATION, REQUEST_LOCATION);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The result is not inspected; every failure maps to STATE_NOT_CONNECTED.
        state = STATE_NOT_CONNECTED;
    }

    /**
     * Only fine location counts, and mActivity must already be set by onCreate.
     */
    public boolean checkLocationPermission() {
        // If the permission is not granted, record the state and return false.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            state = STATE_NO_PERMISSION;
            return false;
        }
        return true;
    }

    public Location getLastLocation() {
        Location lastLocation = null;
        // Returns null unless connected and permitted; the fused API can still return null when it
        // has no cached fix.
        if(state == STATE_OK && checkLocationPermission()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        return lastLocation;
    }

    /**
     * Shows nothing when the activity is gone, when context is null, or when state is OK with GPS
     * enabled. A connected client with the GPS provider off is recorded as STATE_GPS_DISABLED
     * until a callback changes it, and an exception from that check is ignored. mActivity serves
     * the checks while context only themes the dialog; extra goes on a new line under the message.
     */
    public void displayLocationError(Context context, String extra) {
        if(!LifeCycleManager.isActivityOk(mActivity)) return;

        if(state == STATE_OK) {
            LocationManager service = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
            try {
                if(!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    state = STATE_GPS_DISABLED;
                }
            } catch (Exception ex){}
        }
        if(state == STATE_OK) return;
        AlertDialog.Builder alertDialogBuilder = null;

        // Checked after the GPS test, so a null context still records STATE_GPS_DISABLED.
        if(context == null) return;

        // Display a dialog to the user regarding the error.
        alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppDialog));
        alertDialogBuilder.setTitle("Location Error");
        alertDialogBuilder.setNegativeButton("Done", this);

        // STATE_UNKOWN has no case, so its dialog shows only the title and button.
        switch (state) {
            case STATE_NO_PERMISSION:
                alertDialogBuilder.setMessage("This application does not have permission to use location.\n" + extra);
                break;
            case STATE_NOT_CONNECTED:
                alertDialogBuilder.setMessage("Unable to connect to location services.\n" + extra);
                break;
            case STATE_NETWORK_LOST:
                alertDialogBuilder.setMessage("Location network lost.\n" + extra);
                break;
            case STATE_GPS_DISABLED:
                alertDialogBuilder.setMessage("Location services disabled.\n" + extra);
                break;
        }
        // Create alert dialog object.
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Display the message.
        alertDialog.show();
    }

    /**
     * The Done button needs no extra action; the dialog closes on its own.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
