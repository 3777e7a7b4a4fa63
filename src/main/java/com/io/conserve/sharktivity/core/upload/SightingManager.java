/*
 * Saves the current sighting, read from the shared SightingDataStore map, as a JSON array file
 * under cacheDir/sightings, and later uploads every saved file. uploadAllReports reads each .json
 * file back into its own map and wraps it in an UploadSightings. It queues all of them on one
 * UploadTripReport and runs that on the thread pool. tripReportDone then clears the batch flag and
 * shows one of the static dialogs according to the status. setCacheDir must run before storing or
 * listing, because it fixes the folder and creates it, and setContext must run before uploading.
 */
package com.io.conserve.sharktivity.core.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.io.conserve.sharktivity.report.SightingDataStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SightingManager implements ITripCallback {
    private Context context;
    private String cacheDir;
    private boolean mListening = false;
    /**
     * Set after a NO_INTERNET result, so the next completed upload shows restoredInternet instead
     * of thankYou.
     */
    private boolean lastTryNoInternet = false;
    /**
     * The shared store map; storeSighting reads the current form values from it.
     */
    Map<Integer, String> sightingData;

    /**
     * These dialogs are static, so they are set once for every manager and read by tripReportDone.
     */
    static public Dialog thankYou;
    static public Dialog noInternet;
    static public Dialog restoredInternet;
    /**
     * True while a batch runs, for every manager, so no two batches send the same files.
     */
    static private boolean uploading = false;

    public SightingManager() {
        sightingData = SightingDataStore.getDataStore();
        mListening = false;
        lastTryNoInternet = false;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    private String getFullSightingsName() {
        return cacheDir + "/sightings/";
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        // mkdirs also creates any missing parent folders and changes nothing if the folder already
        // exists.
        File fileDir = new File(getFullSightingsName());
        fileDir.mkdirs();
    }

    /**
     * For a key that the map lacks, val is null, and putting null removes the "value" name from
     * the object. Restoring that entry later fails at getString("value"), so the entry is skipped.
     */
    private JSONObject addKeyValuePair(int which) throws JSONException {
        JSONObject jObj = new JSONObject();
        String val = sightingData.get(which);
        jObj.put("key", which);
        jObj.put("value", val);
        return jObj;
    }

    public boolean storeSighting() {
        JSONArray jsonArray = new JSONArray();
        try {
            // The eleven keys are always written in this fixed order. If a JSONException stops the
            // sequence partway, the partial array is still written to the file.
            jsonArray.put(0, addKeyValuePair(SightingDataStore.SPECIES));
            jsonArray.put(1, addKeyValuePair(SightingDataStore.INDVIDUALS));
            jsonArray.put(2, addKeyValuePair(SightingDataStore.TIME));
            jsonArray.put(3, addKeyValuePair(SightingDataStore.PHOTO));
            jsonArray.put(4, addKeyValuePair(SightingDataStore.COMMENTS));
            jsonArray.put(5, addKeyValuePair(SightingDataStore.LOCATION));
            jsonArray.put(6, addKeyValuePair(SightingDataStore.NAME));
            jsonArray.put(7, addKeyValuePair(SightingDataStore.EMAIL));
            jsonArray.put(8, addKeyValuePair(SightingDataStore.PHONE));
            jsonArray.put(9, addKeyValuePair(SightingDataStore.DATE));
            jsonArray.put(10, addKeyValuePair(SightingDataStore.OTHER));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The name is "sighting", then the time to the second, then ".json", for example
        // sighting20150423_164932.json. Names are unique only to the second, and FileWriter
        // replaces a file that already has the same name.
        String sightingName = "sighting";
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        sightingName += df.format(now);
        sightingName += ".json";
        String sSightingData = jsonArray.toString();

        FileWriter fw = null;
        try {
            fw = new FileWriter(getFullSightingsName() + sightingName);
            BufferedWriter out = new BufferedWriter(fw);
            out.write(sSightingData);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Each array entry gives an int "key" and a string "value", which are put into the map passed
     * in. An entry that fails to parse makes the result false, but the entries after it still
     * load.
     */
    private boolean loadJson(JSONArray jarr, Map<Integer, String> sightingData)
    {
        boolean retval = true;
        this.sightingData.clear();
        for(int i = 0; i < jarr.length(); ++i) {
            try {
                JSONObject jObj = jarr.getJSONObject(i);
                sightingData.put(jObj.getInt("key"), jObj.getString("value"));
            } catch (JSONException e) {
                retval = false;
            }
        }

        return retval;
    }

    /**
     * Lines are joined with no separator, which suits the single-line JSON that storeSighting
     * writes. The method returns null if the file cannot be read, and the reader is closed in
     * every case.
     */
    private String getJson(File file) {

        StringBuffer sightingBuf = new StringBuffer();
        BufferedReader br = null;

        try {
            String tmp;
            br = new BufferedReader(new FileReader(file));
            while ((tmp = br.readLine()) != null) {
                sightingBuf.append(tmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return sightingBuf.toString();
    }

    /**
     * Returns false when the file is unreadable or its text is not a JSON array. It returns true
     * otherwise, even if loadJson skipped some entries.
     */
    boolean restoreSighting(File file, Map<Integer, String> sightingData) {
        String json = getJson(file);
        if (json == null)
            return false;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            return false;
        }
        loadJson(jsonArray, sightingData);
        return true;
    }

    List<File> getAllSightings() {
        File file = new File(getFullSightingsName());
        List<File> sightingsFiles = new ArrayList<File>();

        // listFiles returns null when the folder is missing or cannot be listed; an empty list is
        // returned in that case.
        File[] listFile = file.listFiles();

        if (listFile == null) return sightingsFiles;

        for (int i = 0; i < listFile.length; i++) {
            if (listFile[i].getName().endsWith(".json")) {
                sightingsFiles.add(listFile[i]);
            }
        }
        return sightingsFiles;
    }

    public boolean isThereUploads() {
        // True when at least one .json file is waiting in the sightings folder.
        return getAllSightings().isEmpty() == false;
    }

    public boolean uploadAllReports() {
        // The static flag blocks a second batch until tripReportDone clears it. Both paths return
        // false, so the result does not tell the caller whether a batch started.
        if (uploading) return false;
        uploading = true;
        UploadTripReport tripReport = new UploadTripReport();
        tripReport.context = context;
        tripReport.callback = this;

        for (File file : getAllSightings())
        {
            // Each file gets a fresh map, so values from one sighting never carry into the next.
            Map<Integer, String> restoredData = new HashMap<>();
            restoreSighting(file, restoredData);
            UploadSightings uploadSightings = new UploadSightings();
            uploadSightings.setContext(context);
            uploadSightings.setFileToRemove(file);
            uploadSightings.setSightingData(restoredData);
            tripReport.add(uploadSightings);
        }
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        tripReport.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return false;
    }

    @Override
    public void tripReportDone(int status, boolean success) {
        // The flag is cleared before any dialog is shown, so the next uploadAllReports call can
        // start a batch whatever the status was.
        uploading = false;
        if(status == UploadTripReport.NOTHING_TO_UPLOAD)
            thankYou.show();
        if(status == UploadTripReport.NO_INTERNET) {
            if (noInternet != null)
                noInternet.show();
            lastTryNoInternet = true;
        }
        if(status == UploadTripReport.UPLOAD_COMPLETE) {
            // A complete upload that follows a no-internet try shows restoredInternet once; the
            // flag is then reset, so later successes show thankYou.
            if (lastTryNoInternet) {
                if (restoredInternet != null)
                    restoredInternet.show();
            } else {
                if (thankYou != null)
                    thankYou.show();
            }
            lastTryNoInternet = false;
        }
    }
}
