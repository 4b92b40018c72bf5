/*
 * Keeps every marker and line a route subclass adds to the AMap so that removeFromMap can take
 * them all off at once. A subclass sets mAMap, startPoint and endPoint, then calls
 * addStartAndEndMarker and adds step markers and polylines through addStationMarker and
 * addPolyLine, which record what the map returns; zoomToSpan frames the bounds the subclass
 * reports.
 */
package com.teldanix.admin.factory;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.teldanix.admin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route overlays: the start and end markers, the markers of the steps and the lines a
 * subclass adds to the map, removed together.
 */
public abstract class RouteOverlay {
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    protected boolean nodeIconVisible = true;
    private final List<Marker> mStationMarkers = new ArrayList<>();
    private final List<Polyline> mPolyLines = new ArrayList<>();

    /**
     * The context is neither kept nor used here.
     */
    public RouteOverlay(Context context) {
    }

    /**
     * Takes the markers and lines off the map.
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        // Only markers and lines added through the helpers are in these lists; clearing them after
        // removal means a second call does not remove them again.
        for (Marker marker : mStationMarkers) {
            marker.remove();
        }
        for (Polyline line : mPolyLines) {
            line.remove();
        }
        mStationMarkers.clear();
        mPolyLines.clear();
    }

    /**
     * Moves the camera so that the whole route is in view.
     */
    public void zoomToSpan() {
        // Does nothing until both a start point and a map are set; the bounds come from
        // getLatLngBounds, with 100 pixels of padding around them.
        if (startPoint != null && mAMap != null) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 100));
        }
    }

    protected abstract LatLngBounds getLatLngBounds();

    /**
     * Needs mAMap, startPoint and endPoint set before it is called.
     */
    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
    }

    protected void addStationMarker(MarkerOptions options) {
        mStationMarkers.add(mAMap.addMarker(options));
    }

    protected void addPolyLine(PolylineOptions options) {
        mPolyLines.add(mAMap.addPolyline(options));
    }

    /**
     * Defaults for the driving route's icon, colour and line width, which a subclass may override.
     */
    protected BitmapDescriptor getDriveBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
    }

    protected int getDriveColor() {
        return Color.parseColor("#537EDC");
    }

    protected float getRouteWidth() {
        return 18f;
    }
}
