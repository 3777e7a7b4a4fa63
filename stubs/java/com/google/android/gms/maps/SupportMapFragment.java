/*
 * Stand-in for the Google Maps client's SupportMapFragment (com.google.android.gms.maps): an
 * androidx Fragment whose plain view draws the stand-in map's markers, and whose getMapAsync hands
 * its GoogleMap to the callback on the main thread.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private View mapView;
    private final GoogleMap map = new GoogleMap(() -> {
        if (mapView != null) {
            mapView.invalidate();
        }
    });

    public SupportMapFragment() {
    }

    /**
     * The real fragment throws unless called on the main thread. This stub accepts any thread and
     * only posts the callback to the main looper, so it runs after the current main-thread task.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), map);
        return mapView;
    }

    /** Draws each visible marker (its icon or a dot, and its title) at its Web Mercator spot. */
    static class MapView extends View {
        private static final int[] BACKGROUNDS = {Color.WHITE, Color.rgb(170, 211, 223),
                Color.rgb(38, 70, 83), Color.rgb(222, 214, 180)};
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            paint.setTextSize(28);
        }

        private static double[] project(LatLng p) {
            double sin = Math.sin(Math.toRadians(p.latitude));
            return new double[]{(p.longitude + 180) / 360,
                    0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int type = map.getMapType();
            // No tiles are drawn as on the real map, only a flat colour per map type. A type
            // outside the four colours falls back to the normal-map colour.
            canvas.drawColor(BACKGROUNDS[type >= 0 && type < BACKGROUNDS.length ? type : 1]);
            double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
            double[] centre = project(map.getCameraPosition().target);
            for (Marker marker : map.getMarkers()) {
                if (!marker.isVisible()) {
                    continue;
                }
                double[] p = project(marker.getPosition());
                float x = (float) ((p[0] - centre[0]) * scale + getWidth() / 2.0);
                float y = (float) ((p[1] - centre[1]) * scale + getHeight() / 2.0);
                if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
                    canvas.drawBitmap(marker.getIcon().getBitmap(), x - 16, y - 16, paint);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x, y, 12, paint);
                }
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x + 20, y + 10, paint);
                }
            }
        }
    }
}
