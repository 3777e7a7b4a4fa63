/*
 * A lazily created singleton that holds the one shared, mutable list of shark alerts. The reader
 * appends to, sorts and draws from this list, and the list screen displays it.
 */
package com.io.conserve.sharktivity.sharkalert.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SharkAlertDataStore {
    List<SharkAlertData> sharkAlerts=new ArrayList<>();

    private static SharkAlertDataStore mInstance;

    private SharkAlertDataStore(){

    }

    public List<SharkAlertData> getAlerts(){
        return sharkAlerts;
    }

    public static SharkAlertDataStore getInstance(){
        // Created on first use; every later call returns the same instance and list.
        if(mInstance==null){
            mInstance=new SharkAlertDataStore();
        }
        return mInstance;
    }
    /**
     * Scans in list order, which after a draw is soonest-expiry order. Returns the first alert
     * whose id equals the argument, or null when none does.
     */
    public SharkAlertData getAlertById(String id){
        SharkAlertData ret=null;
        Iterator<SharkAlertData> itr=sharkAlerts.iterator();
        while(itr.hasNext()){
            SharkAlertData ptr=itr.next();
            if(ptr.id.equals(id)){
                ret=ptr;
                break;
            }
        }
        return ret;
    }
}
