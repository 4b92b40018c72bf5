/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Makes camera changes.
 */
public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((camera, width, height) ->
                new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate((camera, width, height) ->
                new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((camera, width, height) ->
                new CameraPosition(target, zoom, camera.tilt, camera.bearing));
    }

    /**
     * Centres the box and takes the highest zoom at which it fits in the view less the padding
     * on each side (the zoom stays as it is for a box of one point or a view with no size yet).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((camera, width, height) -> {
            LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            float zoom = camera.zoom;
            if (width > 0 && height > 0 && (latSpan > 0 || lngSpan > 0)) {
                double degreesPerPixel = Math.max(lngSpan / Math.max(1, width - 2 * padding),
                        latSpan / Math.max(1, height - 2 * padding));
                zoom = (float) Projection.zoomFor(degreesPerPixel);
            }
            return new CameraPosition(center, zoom, camera.tilt, camera.bearing);
        });
    }
}
