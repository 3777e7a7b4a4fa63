/*
 * Sends queued sightings to the server on a background thread and reports a status code to a
 * callback on the main thread. Callers add each UploadSightings before calling execute.
 * doInBackground checks connectivity, then, for each sighting, uploads its photo and trip JSON
 * through UploadUtils and deletes the sighting's file when the trip post succeeds. onPostExecute
 * hands the stored result to the callback.
 */
package com.io.conserve.sharktivity.core.upload;

import android.content.Context;
import android.os.AsyncTask;

import com.io.conserve.sharktivity.core.network.NetworkUtil;
import com.io.conserve.sharktivity.report.SightingDataStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UploadTripReport extends AsyncTask<Void,Void,Void> {
    List <UploadSightings> sightings = new ArrayList<UploadSightings>();
    Context context;
    static int NOTHING_TO_UPLOAD = 0;
    static int NO_INTERNET = 1;
    static int UPLOAD_COMPLETE = 2;
    /**
     * Written in doInBackground and read in onPostExecute; it records whether there was anything
     * to send, not whether each send succeeded.
     */
    private int result =NOTHING_TO_UPLOAD;
    ITripCallback callback;
   /**
    * Must be called before execute, since the list is read on the worker thread.
    */
   public void add(UploadSightings sighting){
       sightings.add(sighting);
   }

    private void removeFile(UploadSightings sighting){
        File f = sighting.getFileToRemove();
        if (f != null){
            f.delete();
        }

    }

    /**
     * The photo goes first so its server location can be put into the map before the trip JSON is
     * built from it; a photo file that no longer exists is left out, as a failed photo upload is.
     * Returns true even when an upload fails; false only on a JSON error.
     */
    private boolean processSighting(UploadSightings uploadSighting) {
       UploadUtils uploadUtils = new UploadUtils();
       String photoLocation = null;
        TripReport tripReport = new TripReport();
        try {
            Map<Integer, String> data = uploadSighting.getSightingData();
            String photoFileLocation = data.get(SightingDataStore.PHOTO);
            if (photoFileLocation != null && new File(photoFileLocation).exists()) {
                File photoFile = new File(photoFileLocation);
                InputStream in = new FileInputStream(photoFile);
                photoLocation = uploadUtils.uploadPhoto(in, photoFileLocation);
                if (photoLocation != null) {
                    data.put(SightingDataStore.PHOTO_LOCATION, photoLocation);
                }
            }

            // getTrip builds from a map that already holds PHOTO_LOCATION when the photo upload
            // returned a location.
            String uploadResult = uploadUtils.sendJSon(tripReport.getTrip(data).toString());
            // sendJSon returns null on a non-201 reply or an IO error, so the file is kept in
            // those cases.
            if (uploadResult != null) {
                removeFile(uploadSighting);
            }

            return true;
        } catch (JSONException e) {return false;} catch (FileNotFoundException fe){return false;}

    }

    @Override
    public Void doInBackground(Void... params) {
       if(NetworkUtil.isConnected(context)) {
           if (sightings.isEmpty()) {
               result = NOTHING_TO_UPLOAD;
           } else {
               // One or more queued sightings gives UPLOAD_COMPLETE before any of them is sent.
               result = UPLOAD_COMPLETE;
           }
           for (UploadSightings s : sightings) {
               processSighting(s);
           }

       }else{
           result = NO_INTERNET;
       }
       return null;
    }
    @Override
    public void onPostExecute(Void arg){
        // The second argument is always true here; the status travels in result.
        callback.tripReportDone(result,true);
       }
}
