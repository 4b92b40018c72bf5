/* Stand-in for AMap's location SDK (its fixes come from a device): only the members this app uses. */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * Locates the device. There is no device here: the position is the one in the system property
 * amap.location ("latitude,longitude", by default the civic centre of Shenzhen, as the map's).
 * As the position never changes, each startLocation gives one fix, next on the main thread;
 * without a location permission the fix has AMap's error code 12 instead.
 */
public class AMapLocationClient {

    /**
     * AMap's error code for a missing location permission.
     */
    private static final int ERROR_NO_PERMISSION = 12;

    private final Context mContext;
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The stand-in locates alike with any option.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        // The fix carries only a latitude and longitude, with no time or accuracy, both of which
        // AMap's fixes have.
        AMapLocation location = new AMapLocation("amap");
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.setErrorCode(ERROR_NO_PERMISSION);
        } else {
            LatLng me = AMap.myLatLng();
            location.setLatitude(me.latitude);
            location.setLongitude(me.longitude);
        }
        AMapLocationListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(location));
        }
    }
}
