/*
 * Takes a drive route result and display strings from the caller, then in onInitView fills the
 * text views and adds a map view built in code. It draws the result's first path on that map with
 * its start, end and passing points, zoomed to fit, and the map view is destroyed with the
 * dialog's view. The getters read the stored result directly and need no view: the path's metres
 * and seconds, and for saving, latitude and longitude strings of every step point and of the
 * passing points. resetData clears it all for another route.
 */
package com.teldanix.admin.dialog;

import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.teldanix.admin.R;
import com.teldanix.admin.factory.DrivingRouteOverlay;

import java.util.List;

/**
 * A planned driving route on a map, with its distance, time and fee as the screen wrote them.
 * It also gives the route's points and ways as the task saves them: comma-ended lists of
 * latitudes and of longitudes.
 */
public class RouteMapDialog extends BaseDialog {
    /**
     * Only the first path is ever used, and getPath guards each route getter against a missing or
     * empty result.
     */
    private DriveRouteResult mDriveRouteResult;
    private String mDistance;
    private String mDuration;
    private String mFee;
    /**
     * Stored and returned for the caller; nothing in this class displays it.
     */
    private String mJobFee;
    private TextureMapView mMapView;

    @Override
    public boolean isFull() {
        return true;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        ((TextView) findViewById(R.id.distance)).setText(mDistance);
        ((TextView) findViewById(R.id.duration)).setText(mDuration);
        ((TextView) findViewById(R.id.route_fee)).setText(mFee);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        // Built in code each time the view is created, so onDestroyView has a map to destroy.
        mMapView = new TextureMapView(getDialogContext());
        ((ViewGroup) findViewById(R.id.map_container)).addView(mMapView);
        DrivePath path = getPath();
        if (path != null) {
            // A non-null path implies mDriveRouteResult is set.
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(getDialogContext(), mMapView.getMap(), path,
                    mDriveRouteResult.getStartPos(), mDriveRouteResult.getTargetPos(),
                    mDriveRouteResult.getDriveQuery().getPassedByPoints());
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            // Releases the map before the fragment's view goes away.
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    public void setDriveRouteResult(DriveRouteResult driveRouteResult) {
        mDriveRouteResult = driveRouteResult;
    }

    /**
     * Forgets the route, its texts and its fee.
     */
    public void resetData() {
        mDriveRouteResult = null;
        mDistance = null;
        mDuration = null;
        mFee = null;
        mJobFee = null;
    }

    private DrivePath getPath() {
        // Any of the three gaps gives null, which the route getters turn into 0 or null.
        if (mDriveRouteResult == null || mDriveRouteResult.getPaths() == null || mDriveRouteResult.getPaths().isEmpty()) {
            return null;
        }
        return mDriveRouteResult.getPaths().get(0);
    }

    /**
     * The route's length in metres, 0 without a route.
     */
    public float getDistance() {
        DrivePath path = getPath();
        return path == null ? 0 : path.getDistance();
    }

    /**
     * The route's time in seconds, 0 without a route.
     */
    public long getDuration() {
        DrivePath path = getPath();
        return path == null ? 0 : path.getDuration();
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public void setFee(String fee) {
        mFee = fee;
    }

    public String getJobFee() {
        return mJobFee;
    }

    public void setJobFee(String jobFee) {
        mJobFee = jobFee;
    }

    public String getPathLats() {
        return pathValues(true);
    }

    public String getPathLnts() {
        return pathValues(false);
    }

    public String getWaysLats() {
        return waysValues(true);
    }

    public String getWaysLnts() {
        return waysValues(false);
    }

    /**
     * The latitudes (or longitudes) of every point of every step, in order, or null without a route.
     */
    private String pathValues(boolean lat) {
        DrivePath path = getPath();
        if (path == null) {
            return null;
        }
        StringBuilder values = new StringBuilder();
        for (DriveStep step : path.getSteps()) {
            append(values, step.getPolyline(), lat);
        }
        return values.toString();
    }

    private String waysValues(boolean lat) {
        // Needs a path as well as a query, so a result with no paths gives null even when it has
        // passing points.
        if (getPath() == null || mDriveRouteResult.getDriveQuery() == null) {
            return null;
        }
        StringBuilder values = new StringBuilder();
        append(values, mDriveRouteResult.getDriveQuery().getPassedByPoints(), lat);
        return values.toString();
    }

    private static void append(StringBuilder values, List<LatLonPoint> points, boolean lat) {
        // A step or query without points adds nothing, so with no passing points the string is
        // empty, not null.
        if (points == null) {
            return;
        }
        for (LatLonPoint point : points) {
            // Every value ends with a comma: two points at latitudes 31.2 and 31.3 give
            // "31.2,31.3,".
            values.append(lat ? point.getLatitude() : point.getLongitude()).append(",");
        }
    }
}
