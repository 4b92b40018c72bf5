/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * A change of the camera, made by CameraUpdateFactory and applied by AMap.moveCamera or
 * animateCamera to the camera it has and the size of its view.
 */
public class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition camera, int width, int height);
    }

    final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }
}
