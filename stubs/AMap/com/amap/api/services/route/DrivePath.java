/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.route;

import java.util.List;

/**
 * One way to drive a route: its steps, its length in metres and its time in seconds.
 */
public class DrivePath {

    private List<DriveStep> mSteps;
    private float mDistance;
    private long mDuration;

    public List<DriveStep> getSteps() {
        return mSteps;
    }

    public void setSteps(List<DriveStep> steps) {
        mSteps = steps;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
