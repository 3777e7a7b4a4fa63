/*
 * Holds a string property map; getPropertys with an argument replaces the map like setPropertys,
 * and setProperty returns the previous value or null.
 */
package com.io.conserve.sharktivity.core.marker;

import java.util.HashMap;
import java.util.Map;

public class EncOption {
    Map<String,String> prop = new HashMap<>();

     public Map<String, String> getPropertys() {
        return prop;
    }

    public void setPropertys(Map<String, String> prop){
        this.prop = prop;
    }

    public void getPropertys(Map<String, String> prop){
        this.prop = prop;
    }

    public String getProperty(String name){
        return prop.get(name);
    }

    public String  setProperty(String key, String value){
        return prop.put(key,value);
    }
}
