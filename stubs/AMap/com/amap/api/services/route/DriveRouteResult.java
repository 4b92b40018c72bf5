/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A planned driving route: its start, end, the query it answers and its paths.
 */
public class DriveRouteResult {

    private LatLonPoint mStartPos;
    private LatLonPoint mTargetPos;
    private RouteSearch.DriveRouteQuery mDriveQuery;
    private List<DrivePath> mPaths;

    public LatLonPoint getStartPos() {
        return mStartPos;
    }

    public void setStartPos(LatLonPoint startPos) {
        mStartPos = startPos;
    }

    public LatLonPoint getTargetPos() {
        return mTargetPos;
    }

    public void setTargetPos(LatLonPoint targetPos) {
        mTargetPos = targetPos;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return mDriveQuery;
    }

    public void setDriveQuery(RouteSearch.DriveRouteQuery driveQuery) {
        mDriveQuery = driveQuery;
    }

    public List<DrivePath> getPaths() {
        return mPaths;
    }

    public void setPaths(List<DrivePath> paths) {
        mPaths = paths;
    }
}
