package com.teldanix.admin.overlay;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Vehicles near one another on screen, shown as one marker at the first one's position.
 */
public class Cluster {
    /**
     * The first vehicle's position; the marker stays there as more vehicles join.
     */
    private final LatLng mLatLng;
    /**
     * Holds only for the camera of that pass; ClusterOverlay makes all clusters again after each
     * move.
     */
    private final Point mPoint;
    private final List<ClusterItem> mClusterItems = new ArrayList<>();
    /**
     * Null until ClusterOverlay adds the cluster's marker.
     */
    private Marker mMarker;

    Cluster(LatLng latLng, Point point) {
        mLatLng = latLng;
        mPoint = point;
    }

    LatLng getCenterLatLng() {
        return mLatLng;
    }

    /**
     * Where the centre stood on screen when the clusters were made.
     */
    Point getCenterPoint() {
        return mPoint;
    }

    void addClusterItem(ClusterItem item) {
        mClusterItems.add(item);
    }

    /**
     * The live list, not a copy.
     */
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
