/*
 * Keeps one shared, lazily built map from icon names to IconData, filled with four preset entries
 * on the first getInstance call. Callers read entries by name or add their own, and every accessor
 * works on that same map.
 */
package com.io.conserve.sharktivity.sharksighting.data;

import com.io.conserve.sharktivity.R;

import java.util.HashMap;
import java.util.Set;

public class IconDataStore {
    private HashMap<String, IconData> iconDataStore;
    static IconDataStore mInstance;

    private IconDataStore() {
        this.iconDataStore = new HashMap<String, IconData>();
    }

    public static IconDataStore getInstance() {
        if (mInstance == null) {
            mInstance = new IconDataStore();
            // Each key equals its entry's own name, so get("spoticon") returns the entry holding
            // R.drawable.spoticon.
            mInstance.add("spoticon", new IconData("spoticon", "SPOT (Satellite) Detection", R.drawable.spoticon));
            mInstance.add("detectionicon", new IconData("detectionicon", "Acoustic Detection", R.drawable.detectionicon));
            mInstance.add("alerticon", new IconData("alerticon", "Acoustic Detection", R.drawable.alerticon));
            mInstance.add("sightingicon", new IconData("sightingicon", "Human Sighting", R.drawable.sightingicon));
        }
        return mInstance;
    }

    /**
     * Adding under a name that is already present replaces the earlier entry.
     */
    public void add(String name, IconData data) {
        iconDataStore.put(name, data);
    }

    public IconData get(String name) {
        return iconDataStore.get(name);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in later get
     * calls.
     */
    public HashMap<String, IconData> getAll() {
        return this.iconDataStore;
    }

    public Set<String> getAllNames() {
        return this.iconDataStore.keySet();
    }
}
