/*
 * Maps whole zoom levels to marker icons; a level with no entry gives null, which makes
 * EncMarkerManager hide the marker.
 */
package com.io.conserve.sharktivity.core.marker;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.HashMap;
import java.util.Map;

public class ZoomImageManager {
    Map<Integer,BitmapDescriptor> zoomImages   = new HashMap<Integer, BitmapDescriptor>();
    public void setImage(int zoom, BitmapDescriptor image){
        zoomImages.put(zoom,image);
    }

    /**
     * zoomMax is exclusive, e.g. (3, 6) sets levels 3, 4 and 5, and equal bounds set nothing.
     */
    public void setImageRange(int zoomMin, int zoomMax, BitmapDescriptor image){
        for(int zoom=zoomMin;zoom<zoomMax;zoom++){
            setImage(zoom,image);
        }
    }

    public BitmapDescriptor getImage(int zoom){
        return zoomImages.get(zoom);
    }
}
