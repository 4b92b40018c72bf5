/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Settings for a new map view: the camera it starts at.
 */
public class AMapOptions {

    CameraPosition mCamera;

    public AMapOptions camera(CameraPosition camera) {
        mCamera = camera;
        return this;
    }
}
