/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A traffic section of a step: its state in words (smooth, slow, jammed...) and its points. Traffic comes
 * from AMap's live data, so the routes planned here have none.
 */
public class TMC {

    private String mStatus;
    private List<LatLonPoint> mPolyline;

    public String getStatus() {
        return mStatus;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
