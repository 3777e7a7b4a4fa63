/*
 * Parses the downloaded shark names JSON file into the shared SharkNamesStore. start clears the
 * store and seeds it with an All Sharks entry. It then reads the whole file as text and appends
 * one entry per array element, taking its name and last fields. Any failure while reading or
 * parsing is swallowed, so the store keeps the seed entry plus whatever elements were added before
 * the failure.
 */
package com.io.conserve.sharktivity.sharknames;

import com.io.conserve.sharktivity.core.data.IDataReader;
import com.io.conserve.sharktivity.core.data.IDataReaderDone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharkNamesDataReader implements IDataReader {

    private IDataReaderDone cb = null;
    private String filename;

    /*
     * Not externally creatable
     */
    SharkNamesDataReader() {
    }

    /*
     * Read the data from the file.
     */
    public void start() {
        try {
            SharkNamesStore store = SharkNamesStore.getInstance();
            // Clearing first means each run replaces the previous list rather than appending to
            // it.
            store.clear();

            // Always add to the front of the list even if
            // there was an exception.
            SharkNames name = new SharkNames();
            name.name = "All Sharks";
            store.add(name);

            // setFilename must have been called first; otherwise opening the file throws and only
            // the seed entry remains.
            String content = getStringFromFile(filename);
            JSONArray reader = new JSONArray(content);

            // Entries keep the file's order after the seed; an element missing name or last throws
            // JSONException and ends the loop there.
            for (int i=0; i<reader.length(); i++) {
                SharkNames names = new SharkNames();
                JSONObject obj = reader.getJSONObject(i);
                names.name = obj.getString("name");
                names.date = obj.getString("last");
                store.add(names);
            }
        } catch (JSONException e) {
            e.getMessage();
        } catch (Exception e) {
        }
    }

    public void setGroup(String group) {
        // No-op
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setDoneCallBack(IDataReaderDone cb) {
        this.cb = cb;
    }

    /*
     * Convert a stream in a series of string.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // readLine drops line terminators, so a newline is added back after each line,
            // including the last.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /*
     * Convert the saved file into a stream.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File json = new File(filePath);
        FileInputStream fin = new FileInputStream(json);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }
}
