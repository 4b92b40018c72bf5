/* Stand-in for AMap's location SDK (its fixes come from a device): only the members this app uses. */
package com.amap.api.location;

/**
 * Hears the fixes of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
