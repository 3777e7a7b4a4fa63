/*
 * Supplies 256-pixel chart tiles by filling a WMTS tile URL template with a level, a row and a
 * column.
 */
package com.io.conserve.sharktivity.core.tile;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class NoaaRemoteMapTileProvider extends UrlTileProvider {
    private static final String FORMAT = "https://gis.charttools.noaa.gov/arcgis/rest/services/MarineChart_Services/NOAACharts/MapServer/WMTS/tile/1.0.0/MarineChart_Services_NOAACharts/default/GoogleMapsCompatible/%d/%d/%d.png";

    public NoaaRemoteMapTileProvider() {
        super(256, 256);
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            // The template gets zoom minus 2 as its level, then y before x. For example, x=3, y=5,
            // zoom=6 gives a path ending in 4/5/3.png. A malformed URL returns null, which
            // UrlTileProvider takes to mean no tile.
            String url = String.format(FORMAT, zoom - 2, y, x);
            return new URL(url);
        }
        catch (MalformedURLException e) {
            return null;
        }
    }
}
