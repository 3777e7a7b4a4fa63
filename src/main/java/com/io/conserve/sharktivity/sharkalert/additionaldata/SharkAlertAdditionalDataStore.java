/*
 * Keeps one process-wide list of additional-data entries; the getter returns that list itself,
 * which the reader appends to.
 */
package com.io.conserve.sharktivity.sharkalert.additionaldata;

import java.util.ArrayList;
import java.util.List;

public class SharkAlertAdditionalDataStore {
    static List<SharkAlertAdditionalData> additionalData=new ArrayList<>();



    public static List<SharkAlertAdditionalData> getAdditionalData()
    {
        return additionalData;
    }

    

}
