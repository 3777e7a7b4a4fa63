/*
 * Stand-in for the Google Maps client (com.google.android.gms.maps), which only proxies to the map
 * renderer of Google Play services on a device. It keeps the markers, camera, map type and tile
 * overlays that the app sets, calls the app's listeners as the real map does, and lets a run read
 * what is on the map (getMarkers, getShownInfoWindow) and tap it (click, clickInfoWindow).
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private Marker shownInfoWindowMarker;
    private View shownInfoWindow;
    private final Runnable redraw;

    GoogleMap(Runnable redraw) {
        this.redraw = redraw;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.position;
        redraw.run();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void setMapType(int type) {
        mapType = type;
        redraw.run();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    /** The view of the info window open now, or null. */
    public View getShownInfoWindow() {
        return shownInfoWindow;
    }

    /** A tap on the map at point. */
    public void click(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** A tap on the open info window. */
    public void clickInfoWindow() {
        if (shownInfoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(shownInfoWindowMarker);
        }
    }

    /** Called by Marker.remove. */
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        if (marker == shownInfoWindowMarker) {
            shownInfoWindowMarker = null;
            shownInfoWindow = null;
        }
        redraw.run();
    }

    /** Called by TileOverlay.remove. */
    public void onTileOverlayRemoved(TileOverlay overlay) {
        tileOverlays.remove(overlay);
    }

    /** Called by Marker.showInfoWindow: the window comes from the adapter, as on the real map. */
    public void onShowInfoWindow(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        shownInfoWindowMarker = marker;
        shownInfoWindow = view;
    }

    public Marker getShownInfoWindowMarker() {
        return shownInfoWindowMarker;
    }
}
