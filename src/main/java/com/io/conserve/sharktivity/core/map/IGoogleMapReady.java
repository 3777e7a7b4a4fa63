/*
 * Callback run with the map after each full setup; the boolean it returns is never read.
 */
package com.io.conserve.sharktivity.core.map;

import com.google.android.gms.maps.GoogleMap;

public interface  IGoogleMapReady{
    boolean googleMapReady(GoogleMap googleMap);
}
