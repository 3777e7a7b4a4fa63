package com.io.conserve.sharktivity.sharksighting.additionaldata;

import java.util.ArrayList;
import java.util.List;

/* SharkSightingAdditionalDataStore
 * Store and hold the read in additional data
 */
public class SharkSightingAdditionalDataStore {
    /**
     * One static list shared by every reader run, mutable by anyone holding the returned
     * reference.
     */
    static List<SharkSightingAdditionalData> additionalData = new ArrayList<SharkSightingAdditionalData>();

    public static List<SharkSightingAdditionalData> getAdditionalData() {
        // Returns the live list, not a copy; additions show up for all callers.
        return additionalData;
    }

}
