/*
 * Callback that GoogleMapLifeCycle runs with each new camera position after saving it.
 */
package com.io.conserve.sharktivity.core.map;

import com.google.android.gms.maps.model.CameraPosition;

public interface ICameraChanged {
    void onCameraChange(CameraPosition cameraPosition);
}
