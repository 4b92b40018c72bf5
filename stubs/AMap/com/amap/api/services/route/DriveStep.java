/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a driving path: the points it follows, the turn, the road, the instruction in
 * words and its traffic sections (none: there is no traffic data here).
 */
public class DriveStep {

    private List<LatLonPoint> mPolyline;
    private String mAction;
    private String mRoad;
    private String mInstruction;
    private final List<TMC> mTMCs = new ArrayList<>();

    public DriveStep() {
    }

    DriveStep(List<LatLonPoint> polyline, String action, String road, String instruction) {
        mPolyline = polyline;
        mAction = action;
        mRoad = road;
        mInstruction = instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }

    public void setPolyline(List<LatLonPoint> polyline) {
        mPolyline = polyline;
    }

    public String getAction() {
        return mAction;
    }

    public String getRoad() {
        return mRoad;
    }

    public String getInstruction() {
        return mInstruction;
    }

    public List<TMC> getTMCs() {
        return mTMCs;
    }
}
