/*
 * Keeps one shared, lazily created list of sightings and answers lookups over it. The data reader
 * adds to and sorts this list. The query methods scan it in order and either return the first
 * match or build a new list of matches, leaving the stored list unchanged.
 */
package com.io.conserve.sharktivity.sharksighting.data;

import com.io.conserve.sharktivity.sharknames.SharkNamesStore;

import java.util.ArrayList;
import java.util.List;

public class SharkSightingDataStore {
    List<SharkSighting> sharkSightings;

    private static SharkSightingDataStore mInstance;

    private SharkSightingDataStore() {
        sharkSightings = new ArrayList<SharkSighting>();
    }

    // finds a sighting by its id
    public SharkSighting getSightingById(String id) {
        for (SharkSighting sighting : sharkSightings) {
            // A linear scan: the first sighting with an equal id is returned, or null if there is
            // none.
            if (sighting.id.equals(id)) {
                return sighting;
            }
        }
        return null;
    }

    public List<SharkSighting> getSightingsByTag(String tag) {
        List<SharkSighting> result = new ArrayList<SharkSighting>();
        for (SharkSighting sighting : sharkSightings) {
            // An exact, case-sensitive match on type, such as "livestream" or "sighting".
            if (sighting.type.equals(tag)) {
                result.add(sighting);
            }
        }
        return result;
    }

    public List<SharkSighting> getSightings() {
        // Returns the live list rather than a copy; the reader adds to and sorts it through this
        // method.
        return sharkSightings;
    }

    public List<SharkSighting> getLivestreamsOnly() {
        return getSightingsByTag("livestream");
    }

    public List<SharkSighting> getSightingsOnly() {
        return getSightingsByTag("sighting");
    }

    public SharkSighting getSighting(String sharkName, String dateCreated) {
        for (SharkSighting data : sharkSightings) {
            // Both the shark name and the raw "created" text must match exactly.
            if (data.sharkName.equals(sharkName) && data.created.equals(dateCreated))
                return data;
        }
        return null;
    }

    public List<SharkSighting> getSightingsFilterSharkName(String tag, String filter) {
        List<SharkSighting> dataset = getSightingsByTag(tag);
        List<SharkSighting> result = new ArrayList<SharkSighting>();

        List<String> sharkNames = SharkNamesStore.getInstance().getNames();
        // A null filter, an empty name list, or a filter equal to the first name in
        // SharkNamesStore returns every sighting of the tag unfiltered.
        if (filter == null)
            return dataset;
        if (sharkNames.isEmpty())
            return dataset;

        if (filter.equals(sharkNames.get(0)))
            return dataset;

        // else, its a filter that we need to apply
        for (SharkSighting data : dataset) {
            // For example, filter "X" over three sightings of the tag, one of them named "X",
            // returns a list of one.
            if (data.sharkName.equals(filter)) {
                result.add(data);
            }
        }
        return result;
    }

    // return a singleton instance of a SharkSightingDataStore
    public static SharkSightingDataStore getInstance() {
        // Created on the first call; every later caller shares this instance and its list.
        if (mInstance == null) {
            mInstance = new SharkSightingDataStore();
        }
        return mInstance;
    }
}
