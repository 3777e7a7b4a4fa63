/*
 * Starts an upload of saved sightings when the activity is created or resumed, but only if files
 * are waiting and InternetLifecycle reports a connection. Both public fields must be set before
 * these calls arrive; the other callbacks do nothing.
 */
package com.io.conserve.sharktivity.core.upload;

import android.app.Activity;
import android.os.Bundle;

import com.io.conserve.sharktivity.core.internet.InternetLifecycle;
import com.io.conserve.sharktivity.core.lifecycle.ILifeCycle;

public class UploadLifeCycle implements ILifeCycle {
    public SightingManager sightingManager;
    public InternetLifecycle internetLifeCycle;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Files are checked first, so no connection check is made when nothing is queued.
        if(sightingManager.isThereUploads()) {
            if(internetLifeCycle.checkInternetConnection()) {
                sightingManager.uploadAllReports();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // While an earlier batch still runs, uploadAllReports sends nothing.
        if(sightingManager.isThereUploads()) {
            if(internetLifeCycle.checkInternetConnection()) {
                sightingManager.uploadAllReports();
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
