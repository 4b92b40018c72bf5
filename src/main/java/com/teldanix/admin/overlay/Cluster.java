package com.teldanix.admin.overlay;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Vehicles near one another on screen, shown as one marker at the first one's position.
 */
public class Cluster {
    private final LatLng mLatLng;
    private final List<ClusterItem> mClusterItems = new ArrayList<>();
    private Marker mMarker;

    Cluster(LatLng latLng) {
        mLatLng = latLng;
    }

    LatLng getCenterLatLng() {
        return mLatLng;
    }

    void addClusterItem(ClusterItem item) {
        mClusterItems.add(item);
    }

    public List<ClusterItem> getClusterItems() {
        return mClusterItems;
    }

    Marker getMarker() {
        return mMarker;
    }

    void setMarker(Marker marker) {
        mMarker = marker;
    }
}
