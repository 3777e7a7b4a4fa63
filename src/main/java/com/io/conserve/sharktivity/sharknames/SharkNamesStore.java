/*
 * Process-wide list of shark names shared by the reader, which fills it, and by the manager, which
 * lists the names for the spinner and looks up last-seen dates. Names keep insertion order, and
 * duplicates are allowed.
 */
package com.io.conserve.sharktivity.sharknames;

import java.util.ArrayList;
import java.util.List;

public class SharkNamesStore {
    static SharkNamesStore instance = null;

    ArrayList<SharkNames> store = new ArrayList<SharkNames>();

    /*
     * Make this a singleton.
     */
    public synchronized static SharkNamesStore getInstance() {
        if (instance == null) {
            instance = new SharkNamesStore();
        }

        return instance;
    }

    /*
     * Constructor needs to be private.
     */
    private SharkNamesStore() {

    }

    /*
     * Return a list of names
     */
    public List<String> getNames() {
        // A new list is built on each call, so a caller holding an earlier list does not see later
        // reloads.
        ArrayList<String> names = new ArrayList<String>();
        for (SharkNames sharkName : store) {
            names.add(sharkName.name);
        }

        return names;
    }

    /*
     * Return the name
     */
    public SharkNames getName(String name) {
        SharkNames foundName = null;

        // Linear scan returning the first exact, case-sensitive match, or null when none matches;
        // with duplicates the earliest wins.
        for (SharkNames sharkNames : store) {
            if (sharkNames.name.equals(name)) {
                foundName = sharkNames;
                break;
            }
        }
        return foundName;
    }

    public void clear() {
        store.clear();
    }

    public void add(SharkNames name) {
        store.add(name);
    }
}
