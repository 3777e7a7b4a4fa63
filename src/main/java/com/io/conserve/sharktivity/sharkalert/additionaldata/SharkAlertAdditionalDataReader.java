/*
 * Reads a JSON array of entries from the file at filename on a background thread. Each object
 * becomes a SharkAlertAdditionalData that is appended to the static list in
 * SharkAlertAdditionalDataStore. onPostExecute then passes userData and the success flag to the
 * callback on the UI thread. filename must be set before execute, and callback must be set before
 * the task finishes, or no result is reported.
 */
package com.io.conserve.sharktivity.sharkalert.additionaldata;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.marker.EncMarkerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SharkAlertAdditionalDataReader extends AsyncTask<Void,Void,Void> {
    private Context context;
    public IDataCompleteCallback callback=null;
    /**
     * Echoed back unchanged as the first argument of dataComplete.
     */
    public int userData;
    /**
     * A filesystem path opened with FileInputStream, not an asset name.
     */
    public String filename;
    private EncMarkerManager markerMan;
    /**
     * Starts true, and only one of the caught exceptions in doInBackground clears it.
     */
    private boolean state=true;
    private boolean gotData=true;


    public void setContext(Context context)
    {
        this.context=context;
    }
    public void setMarkerMan(EncMarkerManager markerMan)
    {
        this.markerMan=markerMan;
    }
    /**
     * Runs off the UI thread; open, encoding and parse failures are printed and set state false,
     * and onPostExecute still runs and the callback still fires.
     */
    @Override
    public Void doInBackground(Void ... p){

        File file=new File(filename);
        try {
            InputStream is=new FileInputStream(file);


        // JsonReader throws IllegalStateException when the file's structure doesn't match the
        // expected calls, and that is caught below along with the IO errors.
        JsonReader jsonReader =new JsonReader(new InputStreamReader(is, "UTF-8"));
        readAttributes(jsonReader);
        // Closing the JsonReader also closes the InputStreamReader and file stream beneath it.
        jsonReader.close();

        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
            state=false;
        }catch(FileNotFoundException e){
            e.printStackTrace();
            state=false;
        }catch(IOException | IllegalStateException e){
            e.printStackTrace();
            state=false;
        }

        return null;
    }

    private void readAttributes(JsonReader reader) throws IOException{


        // The top level must be an array, so a top-level object makes beginArray throw
        // IllegalStateException. Entries added before any failure remain in the store.
        reader.beginArray();
        while (reader.hasNext()) {
            readSingleEntry(reader);
        }
        reader.endArray();
    }
    private void readSingleEntry(final JsonReader reader) throws IOException {
        reader.beginObject();


        SharkAlertAdditionalData sdata=new SharkAlertAdditionalData();
        // Only string values are read; an unknown key's value is skipped.
        while (reader.hasNext()) {
            String name = reader.nextName();


            if (name.equals("name")) {
                // The JSON key content-type maps to contentType. A key that appears twice keeps
                // its last value.
                sdata.name = reader.nextString();


            } else if (name.equals("content")) {
               sdata.content = reader.nextString();
            } else if (name.equals("content-type")) {
                sdata.contentType = reader.nextString();
            } else {
                reader.skipValue();
            }



        }
        reader.endObject();

        // Nothing in this class empties the store, so a second run appends its entries after those
        // of the first.
        SharkAlertAdditionalDataStore.getAdditionalData().add(sdata);
    }
    private void readEntries(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            readSingleEntry(reader);
        }
        reader.endArray();
    }

    @Override
    public void onPostExecute(Void v) {
       
        // state is false when the file was missing or could not be read.
        if(callback!=null)
            callback.dataComplete(userData,state);

    }
}
