/*
 * Singleton that owns the shark name chosen in the main screen's spinner. Its constructor
 * registers a names loader under the names group, and that loader's completion calls fileLoadedCb
 * to rebuild the spinner from SharkNamesStore. onCreate restores the last choice from shared
 * preferences and fills the spinner at once when names are already stored. Picking an item saves
 * the name, notifies the INewSharkName callback and refetches sightings, so onCreate and
 * setSharkSightingGetAndDraw must run before any selection. Other code reads the choice through
 * getSelectedName or its URL form, and asks how many days ago a named shark was last seen.
 */
package com.io.conserve.sharktivity.sharknames;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.SharkSightingGetAndDraw;
import com.io.conserve.sharktivity.SharktivityMapsActivity;
import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.core.fileload.IFileLoadedCb;
import com.io.conserve.sharktivity.core.fileload.LoadGroupsManager;
import com.io.conserve.sharktivity.core.lifecycle.ILifeCycle;
import com.io.conserve.sharktivity.core.marker.EncMarkerManager;

import java.io.File;
import java.util.Date;

public class SharkNamesManager implements ILifeCycle, AdapterView.OnItemSelectedListener, IFileLoadedCb {
    private static SharkNamesManager mInstance = null;

    private Activity activity;

    private INewSharkName cb;

    private EncMarkerManager markerManager;

    /**
     * Matches the reader's seed entry, so having no stored choice means every shark.
     */
    private String selectedName = "All Sharks";

    private SharkSightingGetAndDraw sharkSightingGetAndDraw;

    /*
     * Only creatable via the getInstance method to make a singleton.
     */
    private SharkNamesManager() {
        // Create the load managers.
        SharkNameDataReaderLoader loader = new SharkNameDataReaderLoader(
                "https://alerts.example/shark_names.json");
        // Registering in the constructor means the loader exists from the first getInstance call,
        // and its completion is routed to fileLoadedCb here.
        loader.setFileloadedCb(this);
        LoadGroupsManager.getInstance().addLoader("names",loader);
    }

    public void setNewSharkNameCb(INewSharkName cb) {
        this.cb = cb;
    }

    public static SharkNamesManager getInstance() {
        if (mInstance == null) {
            mInstance = new SharkNamesManager();
        }
        return  mInstance;
    }

    /*
     * Called at the creation of the activity.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Initialize
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Restores the name that onItemSelected saved under select_name, falling back to the seed
        // name.
        selectedName = sharedPref.getString("select_name", "All Sharks");

        this.activity = activity;

        // When names are not loaded yet, fileLoadedCb fills the spinner later.
        if (!SharkNamesStore.getInstance().getNames().isEmpty()) {
            fileLoadedCb();
        }
    }

    public void setSharkSightingGetAndDraw(SharkSightingGetAndDraw ref) {
        this.sharkSightingGetAndDraw = ref;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was built from getNames in the same order, so the position indexes the store
        // directly; position 0 is the All Sharks seed.
        selectedName = SharkNamesStore.getInstance().getNames().get(position);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("select_name", selectedName);
        // commit writes synchronously, so the choice is stored before the callback and the refetch
        // below run.
        editor.commit();

        if (cb != null) {
            cb.newSharkNameSelected(selectedName);
        }

        // Requires setSharkSightingGetAndDraw to have been called before the first selection.
        sharkSightingGetAndDraw.getSharkSighting(SharktivityMapsActivity.getSightingUrl());

    }

    public void onNothingSelected(AdapterView<?> parent) {
        selectedName = SharkNamesStore.getInstance().getNames().get(0);
    }

    public String getSelectedName() {
        return selectedName;
    }

    /*
     * For a JSON URL, we must replace space with underscore.
     */
    public String getSelectedNameForUrl() {
        // A single space matched as a regex is literal, so Great White becomes Great_White.
        return selectedName.replaceAll(" ", "_");
    }

    /*
     * When did we last have a sighting for this shark?
     * Unknown names return 0.
     */
    public long getNumberOfDaysLastSighting(String sharkName) {
        long numberOfDays = 0;

        // Lookup is by exact name, so a name not in the store, such as the underscore URL form,
        // returns 0 days.
        SharkNames name = SharkNamesStore.getInstance().getName(sharkName);
        if (name != null) {
            SpotterDateUtil dateUtil = new SpotterDateUtil();
            Date lastSightingDate = dateUtil.convertSpotterDateToDate(name.date);
            Date today = new Date();
            long diff = today.getTime() - lastSightingDate.getTime();
            // Integer division drops partial days: a sighting 36 hours ago is 129600000 ms, and
            // dividing by 86400000 gives 1.
            numberOfDays = diff/ (1000*60*60*24);
        }

        return numberOfDays;
    }

    public void setMarkerManager(EncMarkerManager markerManager) {
        this.markerManager = markerManager;
    }

    public void fileLoadedCb() {
        // Relies on onCreate having stored the activity; a new adapter replaces any earlier one so
        // the spinner shows the reloaded list.
        Spinner spinner = activity.findViewById(R.id.shark_name_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item,
                SharkNamesStore.getInstance().getNames());
        spinner.setAdapter(adapter);
        // Shows the restored name, so the spinner's first selection event keeps it.
        spinner.setSelection(Math.max(adapter.getPosition(selectedName), 0));
        spinner.setOnItemSelectedListener(this);
    }

    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private File findCacheDir() {
        File file = activity.getCacheDir();

        if (isExternalStorageWritable()) {
            file = activity.getExternalCacheDir();
        }

        return file;
    }

    private String findCacheDirPath() {
        return findCacheDir().getAbsolutePath();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }
}
