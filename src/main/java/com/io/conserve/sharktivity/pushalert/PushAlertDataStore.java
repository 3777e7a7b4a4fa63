/*
 * Keeps one app-wide instance holding either a sighting or push alert data, created on the first
 * getInstance call.
 */
package com.io.conserve.sharktivity.pushalert;

import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;

public class PushAlertDataStore {
    SharkSighting sharkSighting = null;
    PushAlertData pushAlertData = null;
    private static PushAlertDataStore mInstance = null;

    private PushAlertDataStore() {
    }

    public SharkSighting getSharkSighting() {
        return sharkSighting;
    }

    public void setSharkSighting(SharkSighting sighting) {
        // Each setter clears the other field, so after either set at most one of the two is
        // non-null.
        pushAlertData = null;
        this.sharkSighting = sighting;
    }

    public PushAlertData getPushAlertData() {
        return pushAlertData;
    }

    public void setPushAlertData(PushAlertData alertData) {
        sharkSighting = null;
        this.pushAlertData = alertData;
    }
    public static PushAlertDataStore getInstance(){
        if(mInstance == null)
        {
            mInstance = new PushAlertDataStore();
        }
        return mInstance;
    }
}
