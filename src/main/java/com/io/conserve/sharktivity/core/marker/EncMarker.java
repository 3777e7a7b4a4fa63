/*
 * Handle returned by EncMarkerManager.addMarker that pairs a map marker with the property map of
 * the option it was built from. remove asks the owning manager to delete both. The property map
 * must stay the same object as the option's, because the manager matches options by reference.
 */
package com.io.conserve.sharktivity.core.marker;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class EncMarker {
    private Marker marker;
    Map<String, String> prop = new HashMap<>();
    private EncMarkerManager manager;

    public EncMarker() {
    }

    public EncMarker(Marker marker, Map<String, String> prop) {
        this.marker = marker;
        this.prop = prop;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public EncMarkerManager getManager() {
        return manager;
    }

    public void setManager(EncMarkerManager manager) {
        this.manager = manager;
    }

    public Map<String, String> getPropertys() {
        return prop;
    }

    public void setPropertys(Map<String, String> prop) {
        this.prop = prop;
    }

    /**
     * Despite its name, this replaces the property map, just like setPropertys.
     */
    public void getPropertys(Map<String, String> prop) {
        this.prop = prop;
    }

    public String getProperty(String name) {
        return prop.get(name);
    }

    /**
     * Does nothing when no manager was set.
     */
    public void remove(){
        if(manager != null){
            manager.remove(this);
        }
    }
}
