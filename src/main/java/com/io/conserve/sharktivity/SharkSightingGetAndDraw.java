/*
 * Fetches sightings for the currently selected name into a per-name cache file, then reads that
 * file to fill the shared sighting store and redraw markers, and finally reports completion to an
 * optional listener. A static flag blocks overlapping requests from the moment a request starts
 * until dataComplete runs, either directly after a failed download or through the reader's
 * callback. The marker manager is static, so each new instance replaces it for all instances.
 */
package com.io.conserve.sharktivity;

import android.content.Context;

import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.marker.EncMarkerManager;
import com.io.conserve.sharktivity.core.network.HttpToFile;
import com.io.conserve.sharktivity.core.network.IHttpTransferCallback;
import com.io.conserve.sharktivity.sharknames.SharkNamesManager;
import com.io.conserve.sharktivity.sharksighting.data.SharkSightingDataReader;
import com.io.conserve.sharktivity.sharksighting.data.SharkSightingDataStore;

/**
 * Downloads and redraws markers for shark sightings
 */
public class SharkSightingGetAndDraw implements IHttpTransferCallback, IDataCompleteCallback
{

    static public boolean isTranferInSession = false;
    public String cacheLocation;
    public IDataCompleteCallback dataCallback;

    private String lastUrl;

    static public EncMarkerManager markerManager;

    private Context context;

    public SharkSightingGetAndDraw(Context c, String path, EncMarkerManager markerManager)
    {
        this.cacheLocation = path;
        SharkSightingGetAndDraw.markerManager = markerManager;
        context = c;
    }

    /**
     * Repeats the last accepted request; before any request has been accepted, lastUrl is null.
     */
    public boolean getSharkSighting()
    {
       return getSharkSighting(lastUrl);
    }
    synchronized public boolean getSharkSighting(String requestedUrl)
    {
        boolean performedReq = false;
        if (!isTranferInSession)
        {
            String key = SharkNamesManager.getInstance().getSelectedNameForUrl();
            isTranferInSession = true;
            lastUrl = requestedUrl;
            // Existing markers are cleared up front, and if the download fails nothing here draws
            // them again.
            markerManager.removeAll();
            HttpToFile sightingsFile = new HttpToFile(cacheLocation+ key + ".json", requestedUrl);
            sightingsFile.setCallback(this, 0);
            sightingsFile.execute();
            performedReq = true;
        }
        return performedReq;
    }

    @Override
    public void httpDataDownloaded(int userData, boolean success)
    {

        SharkSightingDataStore.getInstance().getSightings().clear();
        // Unlike the alerts path, a failed download does not read an older cached file.
        if (success)
        {
            String key = SharkNamesManager.getInstance().getSelectedNameForUrl();
            SharkSightingDataReader sightingsReader = new SharkSightingDataReader();
            sightingsReader.filename = cacheLocation + key + ".json";
            sightingsReader.setContext(context);
            sightingsReader.setMarkerMan(markerManager);
            sightingsReader.callback = this;
            sightingsReader.execute();
        }
        else
        {
            dataComplete(1, false);
        }
    }

    @Override
    public void dataComplete(int id, boolean successful)
    {
        isTranferInSession = false;
        if(dataCallback!= null) {
            // The id 1 is passed on, whatever id was received.
            dataCallback.dataComplete(1, successful);
        }
    }
}
