/*
 * Applies two user preferences to a GoogleMap, a background map type and an optional marine chart
 * tile overlay, and reapplies each when its key changes. context must be set before setMap,
 * because setMap reads the preferences to apply the marine setting at once. The background is
 * applied only when onMapBackgroundChanged is called or its key changes.
 */
package com.io.conserve.sharktivity.core.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.io.conserve.sharktivity.core.tile.ProxyMapTileProvider;

public   class MapPreferenceHandler implements SharedPreferences.OnSharedPreferenceChangeListener {
    private GoogleMap map;
    public Context context;
    /**
     * Non-null only while the overlay is on the map, so repeated enables reuse one overlay and a
     * disable removes it exactly once.
     */
    private TileOverlay marineTileOverlay = null;
    private   String mapTypeKey="backgroundPref";
    private   String marineTileKey="earthNcEnableMarineCharts";
    /**
     * Indexed by the stored background value minus one.
     */
    int[] values = new int[]{GoogleMap.MAP_TYPE_NONE,GoogleMap.MAP_TYPE_NORMAL,GoogleMap.MAP_TYPE_SATELLITE,GoogleMap.MAP_TYPE_TERRAIN};

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        onMarineTileChanged(sharedPrefs);
    }

    public void onMapBackgroundChanged(SharedPreferences sharedPrefs){
        // The stored value is a numeric string; the default "2" gives index 1, the normal map, and
        // "3" gives satellite. Integer.parseInt throws NumberFormatException on text that is not a
        // number.
        int index = Integer.parseInt(sharedPrefs.getString(mapTypeKey, "2")) - 1;
        /* ensure index is not outside of our values array bounds */
        if ((index < 0) || (index >= values.length)) index = 1;
        map.setMapType(values[index]);
    }
    public void onMarineTileChanged(SharedPreferences sharedPrefs){
        if (sharedPrefs.getBoolean(marineTileKey, false)) {
            if(marineTileOverlay==null) {// if marine tile overlay hasn't been created
                TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
                tileOverlayOptions.tileProvider(new ProxyMapTileProvider());
                // A negative zIndex draws this overlay beneath tile overlays with a higher zIndex.
                tileOverlayOptions.zIndex(-2);
                marineTileOverlay = map.addTileOverlay(tileOverlayOptions);
            }
            // The cache is cleared even when the overlay already exists, so turning the setting on
            // again fetches tiles afresh.
            marineTileOverlay.clearTileCache(); // to update any changes since last view
        } else {
            if(marineTileOverlay!=null) {// if marine tile overlay previously added
                marineTileOverlay.clearTileCache();
                marineTileOverlay.remove(); // remove the marine tile overlay
                marineTileOverlay=null; // de-referencing
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        // Other preference keys are ignored.
        if (key.equals(mapTypeKey)) {
            onMapBackgroundChanged(sharedPrefs);
        }
        if (key.equals(marineTileKey)) {
            onMarineTileChanged(sharedPrefs);
        }
    }
}
