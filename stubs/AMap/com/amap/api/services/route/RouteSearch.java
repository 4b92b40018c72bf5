/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Route planning without AMap's road data: a driving route goes straight from the start through
 * the passed-by points in their order to the end. Each leg is one step, measured along the great
 * circle and driven at 40 km/h.
 */
public class RouteSearch {

    public static final int DRIVING_SINGLE_DEFAULT = 0;

    /**
     * AMap's code for a search that went well.
     */
    private static final int CODE_SUCCESS = 1000;
    private static final double SPEED_METERS_PER_SECOND = 40000 / 3600.0;

    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    /**
     * Plans the route and hands it to the listener next on the main thread.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.mFromAndTo.mFrom);
        if (query.mPassedByPoints != null) {
            points.addAll(query.mPassedByPoints);
        }
        points.add(query.mFromAndTo.mTo);

        List<DriveStep> steps = new ArrayList<>();
        float distance = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLonPoint from = points.get(i);
            LatLonPoint to = points.get(i + 1);
            float leg = distance(from, to);
            distance += leg;
            List<LatLonPoint> polyline = new ArrayList<>();
            polyline.add(from);
            polyline.add(to);
            String next = i + 2 < points.size() ? "the next stop" : "the destination";
            steps.add(new DriveStep(polyline, "Straight", "",
                    "Drive " + Math.round(leg) + " m straight to " + next));
        }
        DrivePath path = new DrivePath();
        path.setSteps(steps);
        path.setDistance(distance);
        path.setDuration(Math.round(distance / SPEED_METERS_PER_SECOND));
        List<DrivePath> paths = new ArrayList<>();
        paths.add(path);

        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(query.mFromAndTo.mFrom);
        result.setTargetPos(query.mFromAndTo.mTo);
        result.setDriveQuery(query);
        result.setPaths(paths);
        OnRouteSearchListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(result, CODE_SUCCESS));
        }
    }

    private static float distance(LatLonPoint from, LatLonPoint to) {
        return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }

    public static class FromAndTo {

        private final LatLonPoint mFrom;
        private final LatLonPoint mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }
    }

    public static class DriveRouteQuery {

        private final FromAndTo mFromAndTo;
        private final List<LatLonPoint> mPassedByPoints;

        /**
         * Start and end, the driving mode, the points to pass by in order, areas and a road to
         * avoid. There is one mode here, and a straight route avoids nothing.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            mFromAndTo = fromAndTo;
            mPassedByPoints = passedByPoints;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return mPassedByPoints;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }
}
