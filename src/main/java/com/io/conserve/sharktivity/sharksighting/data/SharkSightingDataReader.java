/*
 * Reads a JSON file of sightings on a background thread and keeps those with a numeric position
 * and a creation date in the shared SharkSightingDataStore. Then, on the UI thread, it sorts that
 * list by date, replaces all map markers with one per stored sighting and reports completion.
 * filename must be set before execute. The context and marker manager must be set before the task
 * finishes, because onPostExecute loads icons from assets and adds markers. The callback receives
 * userData and whether the file was read without error.
 */
package com.io.conserve.sharktivity.sharksighting.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.marker.EncMarkerManager;
import com.io.conserve.sharktivity.core.marker.EncMarkerOption;
import com.io.conserve.sharktivity.sharksighting.marker.SharkSightMarkerInfoWindow;
import com.io.conserve.sharktivity.sharksighting.marker.SharkSightingMarkerWindowClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SharkSightingDataReader extends AsyncTask<Void, Void, Void> {
    public String filename;
    private Context context;
    public IDataCompleteCallback callback = null;
    private EncMarkerManager markerMan;
    /**
     * Cleared when the file cannot be opened or parsed, then passed to the callback as the success
     * flag.
     */
    private boolean state = true;

    /**
     * Turns the "created" text into the Date used for filtering and sorting.
     */
    SpotterDateUtil util = new SpotterDateUtil();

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
        // filename is a path on the file system, unlike icon names, which are looked up in the
        // assets.
        File jsonResource = new File(filename);
        try {
            FileInputStream fileIn = new FileInputStream(jsonResource);
            JsonReader jsonReader =
                    new JsonReader(new InputStreamReader(fileIn, "UTF-8"));
            // The file must be a JSON object; failures are logged and reported as a failure by the
            // callback, which still runs from onPostExecute.
            this.readAttributes(jsonReader);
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
     * Reads the "results" array of the JSON file into the sighting data store
     *
     * @param reader the JsonReader used to read the file
     * @throws java.io.IOException
     */
    private void readAttributes(JsonReader reader) throws IOException {

        // Expects an object such as {"count":"2","results":[{...},{...}]}, which stores at most
        // the two results.
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("results")) {
                // Each entry is added to the store as soon as it is read. If a later entry fails
                // to parse, state becomes false, but the entries read before it stay stored.
                readSightings(reader);
            } else if (key.equals("count")) {
                // The top-level count is read and discarded, and any other key is skipped.
                reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    private void readSingleSightings(JsonReader reader) throws IOException {
        reader.beginObject();
        SharkSighting sighting = new SharkSighting();
        // Each handled key is read with nextString, which also accepts a JSON number and returns
        // its text, so "latitude": 34.5 is kept as "34.5". A JSON null under a handled key throws
        // IllegalStateException, which ends the whole read.
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("type")) {
                sighting.type = reader.nextString();
            } else if (key.equals("id")) {
                sighting.id = reader.nextString();
            } else if (key.equals("name")) {
                sighting.name = reader.nextString();
            } else if (key.equals("icon")) {
                sighting.icon = reader.nextString();
            } else if (key.equals("latitude")) {
                sighting.latitude = reader.nextString();
            } else if (key.equals("longitude")) {
                sighting.longitude = reader.nextString();
            } else if (key.equals("dist")) {
                sighting.dist = reader.nextString();
            } else if (key.equals("heading")) {
                sighting.heading = reader.nextString();
            } else if (key.equals("scale")) {
                sighting.scale = reader.nextString();
            } else if (key.equals("desc")) {
                sighting.desc = reader.nextString();
            } else if (key.equals("count")) {
                sighting.count = reader.nextString();
            } else if (key.equals("highlight")) {
                sighting.highlight = reader.nextString();
            } else if (key.equals("created")) {
                sighting.created = reader.nextString();
                // Converted right away; if the conversion yields null, the sighting is dropped
                // further down.
                sighting.dateCreated = util.convertSpotterDateToDate(sighting.created);
            } else if (key.equals("shark_name")) {
                sighting.sharkName = reader.nextString();
            } else if (key.equals("stream_id")) {
                sighting.streamId = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // A sighting without a date or a numeric position can be neither sorted nor placed, so it
        // is not stored.
        try {
            // Parsed only as a test. For example, "34.5" passes, "" throws NumberFormatException,
            // and a missing key leaves null, which throws NullPointerException; either exception
            // drops the sighting.
            Double.parseDouble(sighting.latitude);
            Double.parseDouble(sighting.longitude);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        if (sighting.dateCreated == null) return;
        // Written from the background thread; onPostExecute reads the list on the UI thread only
        // after this task has ended.
        SharkSightingDataStore.getInstance().getSightings().add(sighting);
    }

    private void readSightings(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            readSingleSightings(reader);
        }
        reader.endArray();
    }

    // Reads in an asset bitmap
    private Bitmap getBitmapFromAsset(final Context context, final String strName) {
        // Icon bitmaps come from the app's bundled assets and are looked up by file name.
        final AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            // A stream that does not decode yields null rather than an exception.
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            // An asset that cannot be opened gives null, the same result as one that does not
            // decode.
            return null;
        }

        return bitmap;
    }

    // Loads the named png from the assets
    Bitmap scalePng(String name) {
        return getBitmapFromAsset(context, name);
    }

    @Override
    public void onPostExecute(final Void result) {
        // sorts the data based on the date created
        List<SharkSighting> sightings = SharkSightingDataStore.getInstance().getSightings();
        // Sorts oldest first; only sightings with a "created" date are stored.
        Collections.sort(sightings, new Comparator<SharkSighting>() {
            // The sort reorders the store's own list in place, so every later reader of
            // getSightings sees the same order.
            @Override
            public int compare(SharkSighting sighting1, SharkSighting sighting2) {
                // Negative when sighting1 was created earlier, so it sorts first; dateCreated is
                // non-null here because this reader never stores a sighting without one.
                return sighting1.dateCreated.compareTo(sighting2.dateCreated);
            }
        });

        if (gotData) {
            // clear all the existing markers
            markerMan.removeAll();
            for (SharkSighting data : sightings) {
                // For sightings stored by this reader these parses succeed, since only entries
                // whose coordinates parsed were kept.
                LatLng position = new LatLng(Double.parseDouble(data.latitude), Double.parseDouble(data.longitude));
                MarkerOptions options = new MarkerOptions();
                options.alpha(1.0f);
                options.position(position);
                // An anchor of 0.5, 0.5 centres the icon image on the position.
                options.anchor(0.5f, 0.5f);
                options.title(data.name);
                // For example, a count of "3" gives the snippet "Number of sharks sighted: 3".
                options.snippet("Number of sharks sighted: " + data.count);
                // The icon text plus ".png" names the asset, so "spoticon" loads spoticon.png.
                options.icon(BitmapDescriptorFactory.fromBitmap(scalePng(data.icon + ".png")));

                EncMarkerOption encOptions = new EncMarkerOption();
                encOptions.setMarkerOptions(options);
                encOptions.setProperty("sharkName", data.sharkName);
                // The info window and its click handler each receive this same sighting object.
                encOptions.setInfoWindowAdapter(new SharkSightMarkerInfoWindow(context, data));
                encOptions.setOnInfoWindowClickListener(new SharkSightingMarkerWindowClickListener(context, data));

                // keep the added marker on the sighting
                data.marker = markerMan.addMarker(encOptions);
            }
        }

        // Reached on failure too, after any sightings already in the store have been placed.
        if (callback != null)
            callback.dataComplete(userData, state);
    }


}
