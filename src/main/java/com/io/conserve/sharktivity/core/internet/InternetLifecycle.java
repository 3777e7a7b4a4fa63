/*
 * Checks internet permission and network connectivity when an activity is created or resumed, and
 * shows an alert only when the result turns from working to failing. state holds the latest check
 * and lastState the one before, so a run of failed checks yields a single dialog until a check
 * passes again. Having no declared constructor, each instance keeps its own states.
 */
package com.io.conserve.sharktivity.core.internet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.core.lifecycle.IInternetRestored;
import com.io.conserve.sharktivity.core.lifecycle.ILifeCycle;
import com.io.conserve.sharktivity.core.lifecycle.LifeCycleManager;
import com.io.conserve.sharktivity.core.network.NetworkUtil;

public class InternetLifecycle implements ILifeCycle, DialogInterface.OnClickListener {

    public IInternetRestored readyCallback;

    final static int STATE_UNKOWN = 0;
    final static int STATE_OK = 1;
    final static int STATE_NO_PERMISSION = 2;
    final static int STATE_NOT_CONNECTED = 3;

    public int state = STATE_OK;
    /**
     * Example: OK then NOT_CONNECTED shows a dialog, a second NOT_CONNECTED does not, and a later
     * OK re-arms it.
     */
    private int lastState = STATE_OK;

    private Activity activity;

    boolean mListening = false;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if(!checkInternetConnection() && lastState == STATE_OK) {
            displayInternetError(activity, "Data may not be up to date.");
        }
        lastState = state;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Cleared so later checks return false instead of touching a destroyed activity.
        activity = null;
    }

    @Override
    public void onResume() {
        if(!LifeCycleManager.isActivityOk(activity)) return;

        if(!checkInternetConnection() && lastState == STATE_OK) {
            displayInternetError(activity, "Data may not be up to date.");
        }
        lastState = state;
    }

    @Override
    public void onPause() {

    }


    /**
     * Returns false without changing state when the activity is gone; a grant leaves state as it
     * was.
     */
    public boolean checkInternetPermission() {
        if(!LifeCycleManager.isActivityOk(activity)) return false;

        // If the permission is not granted, record the state and return false.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            state = STATE_NO_PERMISSION;
            return false;
        }
        return true;
    }

    /**
     * Checks activity, then permission, then the network through NetworkUtil; only a full pass
     * sets STATE_OK, and a missing activity leaves state unchanged.
     */
    public boolean checkInternetConnection() {
        if(!LifeCycleManager.isActivityOk(activity)) return false;

        if(!checkInternetPermission()) return false;

        if(!NetworkUtil.isConnected(activity)) {
            state = STATE_NOT_CONNECTED;
            return false;
        }

        state = STATE_OK;
        return true;
    }

    /**
     * Reports the state earlier checks left, re-checking only the permission and never the
     * network.
     */
    public void displayInternetError(Context context, String extra) {
        if(!LifeCycleManager.isActivityOk(activity)) return;

        checkInternetPermission();

        if(state == STATE_OK) return;
        AlertDialog.Builder alertDialogBuilder = null;

        if(context == null) return;

        // Display a dialog to the user regarding the error.
        alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppDialog));
        alertDialogBuilder.setTitle("Internet Error");
        alertDialogBuilder.setNegativeButton("Done", this);

        // STATE_UNKOWN gets no message, only the title and button.
        switch (state) {
            case STATE_NO_PERMISSION:
                alertDialogBuilder.setMessage("This application does not have permission to use the internet.\n" + extra);
                break;
            case STATE_NOT_CONNECTED:
                alertDialogBuilder.setMessage("Unable to connect to the internet.\n" + extra);
                break;
        }
        // Create alert dialog object.
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Display the message.
        alertDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
