/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place offered for typed words: its name, its district and where it is.
 */
public class Tip {

    private final String mName;
    private final String mDistrict;
    private final LatLonPoint mPoint;

    Tip(String name, String district, LatLonPoint point) {
        mName = name;
        mDistrict = district;
        mPoint = point;
    }

    public String getName() {
        return mName;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
