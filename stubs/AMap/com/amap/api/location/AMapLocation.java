/* Stand-in for AMap's location SDK (its fixes come from a device): only the members this app uses. */
package com.amap.api.location;

import android.location.Location;

/**
 * A position fix with AMap's error code (0: no error). There is no device here: the fixed position of
 * AMap.getMyLocation and AMapLocationClient is the only fix made.
 */
public class AMapLocation extends Location {

    private int mErrorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
