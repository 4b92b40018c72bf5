/*
 * Gives each vehicle that the cluster manager draws on its own a marker icon built by
 * ClusterOverlayUtils as a view and turned into a bitmap; groups of items keep
 * DefaultClusterRenderer's own drawing.
 */
package com.teldanix.admin.overlay;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws a vehicle alone on Google's clustered map with the same marker as on AMap.
 */
public class ClusterRenderer extends DefaultClusterRenderer<ClusterItem> {
    private final Context mContext;

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
        // Runs before each single item's marker is added, so the view is built from the item's
        // vehicle and bitmap and rasterised anew for every item drawn.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ClusterOverlayUtils.viewToBitmap(mContext,
                ClusterOverlayUtils.createSingleMarkerCar(mContext, item.getVehicle(), item.getBitmap()))));
    }
}
