/*
 * Downloads the alerts JSON file into the cache directory and hands the cached file to a reader
 * that fills the shared alert store and draws markers. A static flag stops a second download from
 * starting while one is still running. The flag is cleared as soon as the download callback
 * arrives, before reading begins.
 */
package com.io.conserve.sharktivity;

import android.content.Context;

import com.io.conserve.sharktivity.core.marker.EncMarkerManager;
import com.io.conserve.sharktivity.core.network.HttpToFile;
import com.io.conserve.sharktivity.core.network.IHttpTransferCallback;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertDataReader;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertDataStore;

public class SharkAlertsGetAndDraw implements IHttpTransferCallback
{

    /**
     * Because this flag is static, it is shared by every instance of this class, not only this
     * one.
     */
    static public boolean isTranferInSession = false;
    public String cacheLocation;

    public String sharkAlertsUrl = "https://sharktivity.s3.amazonaws.com/alerts.json";
    public String sharkAlertsFile = "alerts.json";

    EncMarkerManager markerManager;

    private Context context;

    public SharkAlertsGetAndDraw(Context c, String path, EncMarkerManager markerManager)
    {
        this.cacheLocation = path;
        this.markerManager = markerManager;
        context = c;
    }

    synchronized public void getSharkAlerts() {
        if (!isTranferInSession) {
            isTranferInSession = true;
            // The target path is the cache location joined directly with the file name, so
            // cacheLocation must already end with a separator.
            HttpToFile alertsFile = new HttpToFile(cacheLocation + sharkAlertsFile, sharkAlertsUrl);
            alertsFile.setCallback(this, 0);
            alertsFile.execute();
        }
    }

    @Override
    public void httpDataDownloaded(int userData, boolean success) {
        isTranferInSession = false;
        // The reader appends, so the alerts of the previous download are dropped first.
        SharkAlertDataStore.getInstance().getAlerts().clear();
        SharkAlertDataReader alertsReader = new SharkAlertDataReader();
        alertsReader.filename = cacheLocation + sharkAlertsFile;
        alertsReader.setContext(context);
        alertsReader.setMarkerMan(markerManager);
        // The file is read even when the download failed (success false), so an older cached copy may be
        // drawn.
        alertsReader.execute();
    }


}
