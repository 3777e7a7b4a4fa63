package com.io.conserve.sharktivity.sharksighting.list;

/**
 * Holds which kind of entry the sighting list shows: "sighting" or "livestream".
 */
public class SharkSightingListDataStore {
    private static SharkSightingListDataStore mInstance;
    private String tag = "sighting";

    private SharkSightingListDataStore() {
    }

    public static SharkSightingListDataStore getInstance() {
        if (mInstance == null) {
            mInstance = new SharkSightingListDataStore();
        }
        return mInstance;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
