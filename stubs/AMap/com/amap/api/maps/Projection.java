/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Maps points of the earth to pixels of the map view and back, linearly around the camera's
 * centre: at zoom z the world's 360 degrees take 256 * 2^z pixels, on both axes.
 */
public class Projection {

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    static double pixelsPerDegree(double zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    static double zoomFor(double degreesPerPixel) {
        return Math.log(360 / (256 * degreesPerPixel)) / Math.log(2);
    }

    /**
     * Pixels that the given metres take at the camera's zoom (a degree of latitude is
     * 111,320 m).
     */
    float metersToPixels(double meters) {
        return (float) (meters / 111320 * pixelsPerDegree(mCamera.zoom));
    }

    /**
     * Tilt and bearing are ignored here, while AMap turns and tilts the view by them.
     */
    public Point toScreenLocation(LatLng point) {
        double scale = pixelsPerDegree(mCamera.zoom);
        return new Point((int) Math.round(mWidth / 2.0 + (point.longitude - mCamera.target.longitude) * scale),
                (int) Math.round(mHeight / 2.0 - (point.latitude - mCamera.target.latitude) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree(mCamera.zoom);
        return new LatLng(mCamera.target.latitude - (point.y - mHeight / 2.0) / scale,
                mCamera.target.longitude + (point.x - mWidth / 2.0) / scale);
    }
}
