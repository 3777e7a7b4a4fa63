/*
 * Stores the marker options added to one GoogleMap and rebuilds the real markers from them
 * whenever the integer zoom level changes. Each option passes an optional property filter and may
 * get an icon for the current zoom from a named ZoomImageManager. Its info window adapter and
 * click listener are registered by marker id in the static registries that InfoWindowManager and
 * InfoWindowClickManager read. encOptions is the lasting record and markers holds only what is on
 * the map now, so removeAllMarkers empties the map and updateAllMapMarkers rebuilds it.
 */
package com.io.conserve.sharktivity.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncMarkerManager implements GoogleMap.OnCameraChangeListener {
    GoogleMap mMap;
    /**
     * Starts at 0, so the first camera change at any other whole zoom level triggers a rebuild.
     */
    private int currentZoom = 0;
    private Map<String, ZoomImageManager> zoomManagers = new HashMap<String, ZoomImageManager>();
    public static String ZOOM_MANAGER_NAME = "zoom_manager_name"; //property key naming the zoom image manager of a marker
    private String filterTag = null;
    private String filterValue = null;
    static EncMarkerManager defaultMarkerManager;
    private ArrayList<Marker> markers = new ArrayList<>();
    private ArrayList<EncMarkerOption> encOptions = new ArrayList<>();
    /**
     * Set by the first addZoomImageManager and never cleared; from then on, options without a zoom
     * image are hidden.
     */
    private boolean useZoomManager = false;

    public EncMarkerManager(GoogleMap googleMap) {
        super();
        mMap = googleMap;
    }

    /**
     * Affects only markers built afterwards; call updateAllMapMarkers to filter the existing ones.
     * A null tag turns filtering off.
     */
    public void setFilter(String tag, String value) {
        this.filterTag = tag;
        this.filterValue = value;
    }

    public void addZoomImageManager(String key, ZoomImageManager zoomImageManager) {
        useZoomManager=true;
        zoomManagers.put(key, zoomImageManager);
    }

    public static EncMarkerManager getDefaultMarkerManager() {
        return defaultMarkerManager;
    }

    public static void setDefaultMarkerManager(EncMarkerManager encMarkerManager) {
        defaultMarkerManager = encMarkerManager;
    }

    private Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = mMap.addMarker(markerOptions);
        markers.add(marker);
        return marker;
    }

    /**
     * True only if the option names a registered manager that has an image for currentZoom, e.g. a
     * range set with setImageRange(5, 10) gives false at zoom 10.
     */
    private boolean setImage(EncMarkerOption option) {
        String name = option.getProperty(ZOOM_MANAGER_NAME);
        if (name == null) return false;
        ZoomImageManager manager = zoomManagers.get(name);
        if (manager == null) return false;
        BitmapDescriptor descriptor = manager.getImage(currentZoom);
        if (descriptor == null) return false;
        // Changes the option's own MarkerOptions, so the icon carries over into later rebuilds.
        option.getMarkerOptions().icon(descriptor);
        return true;
    }

    /**
     * Returns null when the filter rejects the option; the option itself stays stored by the
     * caller.
     */
    public Marker updateMarker(EncMarkerOption option) {
        //check for filter if filter is set it must be present and equal
        if (filterTag != null) {
            String value = option.getProperty(filterTag);
            // Options that lack the filter tag are rejected as well.
            if (value == null || value.equals(filterValue) == false) return null;
        }
        if(useZoomManager) {
            boolean zoomImage = setImage(option);
            // A marker without an image for this zoom is still added, but hidden.
            option.getMarkerOptions().visible(zoomImage);
        }
        // The private overload records the marker in markers so removeAllMarkers can clear it
        // later.
        Marker marker = addMarker(option.getMarkerOptions());
        GoogleMap.InfoWindowAdapter infoWindowAdapter = option.getInfoWindowAdapter();
        GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = option.getOnInfoWindowClickListener();
        if (infoWindowAdapter != null)
            InfoWindowRegistry.registerAdapter(marker, infoWindowAdapter);
        if (onInfoWindowClickListener != null)
            InfoWindowClickRegistry.registerAdapter(marker, onInfoWindowClickListener);
        return marker;
    }

    /**
     * The option is stored before building, so an option rejected by the filter is still rebuilt
     * later; its handle then holds a null marker.
     */
    public EncMarker addMarker(EncMarkerOption encOption) {
        encOptions.add(encOption);
        Marker marker = updateMarker(encOption);
        EncMarker encMarker = new EncMarker();
        encMarker.setManager(this);
        encMarker.setPropertys(encOption.getPropertys());
        encMarker.setMarker(marker);
        return encMarker;
    }

    public void addMarkers(List<EncMarkerOption> listOfMarkerOption) {
        for (EncMarkerOption option : listOfMarkerOption) {
            addMarker(option);
        }
    }

    private void remove(Marker marker) {
        if (marker != null) {
            marker.remove();
            InfoWindowRegistry.removeAdapter(marker);
            InfoWindowClickRegistry.removeAdapter(marker);
        }
    }

    /**
     * Removes the map marker and the stored option it was built from, whose property map the
     * handle shares, so the next rebuild does not add the marker back.
     */
    public void remove(EncMarker encMarker) {
        Marker marker = encMarker.getMarker();
        if (marker != null) {
            remove(marker);
        }
        // Walks backwards so each removal does not shift entries not yet checked; == matches the
        // option whose property map the handle shares.
        for (int i = encOptions.size() - 1; i >= 0; --i) {
            if (encOptions.get(i).getPropertys() == encMarker.getPropertys()) encOptions.remove(i);
        }
    }

    public void removeAllMarkers() {
        for (Marker marker : markers) {
            marker.remove();
            InfoWindowRegistry.removeAdapter(marker);
            InfoWindowClickRegistry.removeAdapter(marker);
        }
        // Only the on-map markers are dropped; encOptions is kept for the next rebuild.
        markers.clear();
    }

    public void removeAll() {
        removeAllMarkers();
        encOptions.clear();
    }

    /**
     * Rebuilt markers get new ids, so updateMarker registers their adapters and listeners again.
     */
    public void updateAllMapMarkers() {
        removeAllMarkers();
        for (EncMarkerOption encOption : encOptions) {
            updateMarker(encOption);
        }
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The cast truncates, so zooms from 7.0 to 7.9 all count as level 7 and a small pinch does
        // not cause a rebuild.
        if(currentZoom!=((int)cameraPosition.zoom)){
            currentZoom=(int)cameraPosition.zoom;
            updateAllMapMarkers();
        }
    }
}
