/*
 * Supplies 256-pixel chart tiles from a fixed URL template, filled in zoom, x, y order.
 */
package com.io.conserve.sharktivity.core.tile;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class RemoteMapTileProvider extends UrlTileProvider {
    private static final String FORMAT = "https://tileservice.charts.noaa.gov/tiles/50000_1/%d/%d/%d.png";

    public RemoteMapTileProvider() {
        super(256, 256);
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            // For x=3, y=5, zoom=6 the path ends in 6/3/5.png. A malformed URL returns null,
            // meaning no tile.
            String url = String.format(FORMAT, zoom, x, y);
            return new URL(url);
        }
        catch (MalformedURLException e) {
            return null;
        }
    }
}
