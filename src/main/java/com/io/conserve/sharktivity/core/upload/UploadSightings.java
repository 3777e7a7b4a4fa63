/*
 * Carries one saved sighting waiting to be sent: its field map keyed by integer ids, an Android
 * context, and an optional file that UploadTripReport deletes once the server accepts the trip.
 */
package com.io.conserve.sharktivity.core.upload;

import android.content.Context;

import java.io.File;
import java.util.Map;

public class UploadSightings {
    private Context context;
    private Map<Integer,String> sightingData;
    /**
     * Null means no file is deleted after the upload.
     */
    private File fileToRemove = null;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

     public File getFileToRemove() {
        return fileToRemove;
    }

    public void setFileToRemove(File fileToRemove) {
        this.fileToRemove = fileToRemove;
    }

    public Map<Integer, String> getSightingData() {
        return sightingData;
    }

    public void setSightingData(Map<Integer, String> sightingData) {
        this.sightingData = sightingData;
    }

}
