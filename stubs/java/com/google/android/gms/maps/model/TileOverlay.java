/*
 * Stand-in for the Google Maps client (com.google.android.gms.maps.model), whose real map renderer
 * lives in Google Play services on a device: a layer of tiles over the map. The map asks it for tiles (getTile), which it
 * keeps until clearTileCache.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {
    private final GoogleMap map;
    private final TileOverlayOptions options;
    private final Map<String, Tile> cache = new HashMap<>();

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public Tile getTile(int x, int y, int zoom) {
        return cache.computeIfAbsent(zoom + "/" + x + "/" + y, k -> options.tileProvider.getTile(x, y, zoom));
    }

    public void clearTileCache() {
        cache.clear();
    }

    public void remove() {
        map.onTileOverlayRemoved(this);
    }
}
