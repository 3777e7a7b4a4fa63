package com.io.conserve.sharktivity.sharksighting.additionaldata;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.marker.EncMarkerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/* SharkSightingAdditionalDataReader
 * Class for reading in additional data from Spotter.
 */
public class SharkSightingAdditionalDataReader extends AsyncTask<Void, Void, Void> {
    public String filename;
    private Context context;
    public IDataCompleteCallback callback = null;
    private EncMarkerManager markerMan;
    private boolean state = true;

    private boolean gotData = true;

    public int userData; // user defined value for identifying individual request

    // sets the context or activity for accessing files
    public void setContext(Context context) {
        this.context = context;
    }

    public void setMarkerMan(EncMarkerManager markerMan) {
        this.markerMan = markerMan;
    }

    @Override
    public Void doInBackground(Void... params) {
        File jsonResource = new File(filename);
        try {
            FileInputStream fileIn = new FileInputStream(jsonResource);
            JsonReader jsonReader =
                    new JsonReader(new InputStreamReader(fileIn, "UTF-8"));
            // The top level of the file must be a JSON array of objects; any other shape throws,
            // is logged and makes the callback report a failure.
            this.readAttributes(jsonReader);
            // Only reached when parsing succeeds, so after a parse error the reader and file stay
            // open.
            jsonReader.close();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            state = false;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            state = false;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            state = false;
        }
        return null;
    }
    /**
     * Reads in all entries of the JSON array found in the file into the additional data store
     *
     * @param reader the JsonReader used to read the file
     * @throws java.io.IOException
     */
    private void readAttributes(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            readSingleEntry(reader);
        }
        reader.endArray();
    }

    /**
     * As in the sighting reader, keys other than the three handled ones are skipped.
     */
    private void readSingleEntry(JsonReader reader) throws IOException {
        reader.beginObject();
        SharkSightingAdditionalData additionalData = new SharkSightingAdditionalData();

        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("name")) {
                additionalData.name = reader.nextString();
            } else if (key.equals("content")) {
                additionalData.content = reader.nextString();
            } else if (key.equals("content-type")) {
                additionalData.contentType = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Entries are appended to the shared static list and never cleared here, so reading the
        // file twice duplicates every entry.
        SharkSightingAdditionalDataStore.getAdditionalData().add(additionalData);
    }

    private void readEntries(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            readSingleEntry(reader);
        }
        reader.endArray();
    }

    @Override
    public void onPostExecute(final Void result) {
        // state is false when the file was missing or malformed.
        if (callback != null)
            callback.dataComplete(userData, state);
    }


}
