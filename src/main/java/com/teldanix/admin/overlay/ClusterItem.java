package com.teldanix.admin.overlay;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.work.api.open.model.client.OpenVehicle;

/**
 * A vehicle on a clustered map, with the icon of its kind and state: its position on AMap
 * (getLatLng) and on Google's map (getPosition).
 */
public class ClusterItem implements com.google.maps.android.clustering.ClusterItem {
    private final OpenVehicle mVehicle;
    private final Bitmap mBitmap;

    public ClusterItem(OpenVehicle vehicle, Bitmap bitmap) {
        mVehicle = vehicle;
        mBitmap = bitmap;
    }

    /**
     * Made fresh from the vehicle on each call, so a moved vehicle shows its new position at the
     * next pass.
     */
    public LatLng getLatLng() {
        return new LatLng(mVehicle.getLat(), mVehicle.getLng());
    }

    public OpenVehicle getVehicle() {
        return mVehicle;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * The same coordinates in Google's LatLng type, for the android-maps-utils clustering
     * interface.
     */
    @Override
    public com.google.android.gms.maps.model.LatLng getPosition() {
        return new com.google.android.gms.maps.model.LatLng(mVehicle.getLat(), mVehicle.getLng());
    }

    /**
     * Plate and driver name serve as the title and snippet that interface asks for.
     */
    @Override
    public String getTitle() {
        return mVehicle.getPlateNo();
    }

    @Override
    public String getSnippet() {
        return mVehicle.getDriverName();
    }
}
