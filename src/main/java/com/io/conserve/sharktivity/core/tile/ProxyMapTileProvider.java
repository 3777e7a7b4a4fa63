/*
 * Answers every tile request by handing it to one NoaaRemoteMapTileProvider, built in the
 * constructor, so the map shows that provider's tiles unchanged.
 */
package com.io.conserve.sharktivity.core.tile;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

public class ProxyMapTileProvider implements TileProvider {

    private NoaaRemoteMapTileProvider remoteMap;

    public ProxyMapTileProvider() {
        remoteMap = new NoaaRemoteMapTileProvider();
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Coordinates pass through untouched; the wrapped provider applies its own level offset
        // and axis order.
        return remoteMap.getTile(x, y, zoom);
    }

    private int fixYCoordinate(int y, int zoom) {
        int size = 1 << zoom; // size = 2^zoom
        return size - 1 - y;
    }

}
