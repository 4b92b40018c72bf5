package com.teldanix.admin.factory;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.teldanix.admin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position through AMap's location client, one for the app: onStart asks for one
 * fix, which goes to the listeners added since the last one (an error to their onLocationError),
 * and the last good one is kept for getLat/getLng (0 until then).
 */
public class AMapManager implements AMapLocationListener {

    private static AMapManager sInstance;

    private final AMapLocationClient mClient;
    private final List<OnAmapLocationChangeListener> mListeners = new ArrayList<>();
    private double mLat;
    private double mLng;

    private AMapManager(BaseActivity activity) {
        // The application context keeps the long-lived client from holding the activity.
        mClient = new AMapLocationClient(activity.getApplicationContext());
        // Each start gives one fix, and then the client stops.
        mClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        mClient.setLocationListener(this);
    }

    public static AMapManager getInstance(BaseActivity activity) {
        if (sInstance == null) {
            // Only the first caller's activity is used, and only for its application context.
            sInstance = new AMapManager(activity);
        }
        return sInstance;
    }

    public void addOnAmapLocationChangeListener(OnAmapLocationChangeListener listener) {
        // A listener added twice is still called once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Asks the client for a fix.
     */
    public void onStart() {
        // Listeners must be added before the fix arrives; they are dropped after it.
        mClient.startLocation();
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 means a fix; after an error the previous coordinates stay.
        if (location.getErrorCode() == 0) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
        }
        // The list is copied and cleared before any call, so each listener hears one fix and can
        // add itself again for the next without disturbing the loop.
        List<OnAmapLocationChangeListener> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        for (OnAmapLocationChangeListener listener : listeners) {
            if (location.getErrorCode() == 0) {
                listener.onLocationChange(location);
            } else {
                listener.onLocationError(location);
            }
        }
    }

    public interface OnAmapLocationChangeListener {
        void onLocationChange(AMapLocation location);

        void onLocationError(AMapLocation location);
    }
}
