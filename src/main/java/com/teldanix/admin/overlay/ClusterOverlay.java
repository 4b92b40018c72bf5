package com.teldanix.admin.overlay;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.teldanix.admin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the vehicles of an AMap by their distance on screen: a vehicle within the cluster size
 * (pixels) of a cluster's first vehicle joins it, else starts its own. Each cluster is one marker,
 * whose object is the Cluster: a lone vehicle shows its own marker, more show their count. The
 * clusters are made again whenever the camera has moved.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener {
    private final AMap mAMap;
    private final int mClusterSize;
    private final Context mContext;
    private final List<ClusterItem> mClusterItems = new ArrayList<>();
    private final List<Cluster> mClusters = new ArrayList<>();

    public ClusterOverlay(TextureMapView mapView, int clusterSize, Context context) {
        mAMap = mapView.getMap();
        mClusterSize = clusterSize;
        mContext = context;
        // Takes the map's one camera listener; setting another elsewhere stops the clustering, and
        // this replaces any set before.
        mAMap.setOnCameraChangeListener(this);
    }

    /**
     * Adds the vehicle, in place of the item it had (by its device); it shows at the next
     * onCameraChangeFinish.
     */
    public void addClusterItem(ClusterItem item) {
        // Matches by IMEI with a linear scan. Two vehicles with null IMEIs count as the same, so
        // the later one replaces the earlier.
        for (int i = 0; i < mClusterItems.size(); i++) {
            if (TextUtils.equals(mClusterItems.get(i).getVehicle().getImei(), item.getVehicle().getImei())) {
                mClusterItems.set(i, item);
                return;
            }
        }
        mClusterItems.add(item);
    }

    /**
     * Forgets the vehicles; their clusters leave the map at the next onCameraChangeFinish.
     */
    public void clearItems() {
        mClusterItems.clear();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // The old clusters leave first, so each pass groups from an empty list.
        removeMarkers();
        Projection projection = mAMap.getProjection();
        for (ClusterItem item : mClusterItems) {
            // Screen pixels for the current camera, so the same vehicles merge when zoomed out and
            // part when zoomed in.
            Point point = projection.toScreenLocation(item.getLatLng());
            Cluster cluster = null;
            for (Cluster c : mClusters) {
                Point center = c.getCenterPoint();
                // Measured against each cluster's first vehicle, and the first close enough
                // cluster wins. With size 100, a point 60 px across and 80 px down is 100 away,
                // not under 100, so it starts its own cluster.
                if (Math.hypot(center.x - point.x, center.y - point.y) < mClusterSize) {
                    cluster = c;
                    break;
                }
            }
            if (cluster == null) {
                cluster = new Cluster(item.getLatLng(), point);
                mClusters.add(cluster);
            }
            cluster.addClusterItem(item);
        }
        for (Cluster cluster : mClusters) {
            Marker marker = mAMap.addMarker(new MarkerOptions().position(cluster.getCenterLatLng()).icon(icon(cluster)));
            // The Cluster rides on the marker, so a tap can reach its vehicles.
            marker.setObject(cluster);
            cluster.setMarker(marker);
        }
    }

    private BitmapDescriptor icon(Cluster cluster) {
        List<ClusterItem> items = cluster.getClusterItems();
        // One vehicle shows its own marker; two or more show only their count.
        if (items.size() == 1) {
            ClusterItem item = items.get(0);
            return BitmapDescriptorFactory.fromView(ClusterOverlayUtils.createSingleMarkerCar(mContext, item.getVehicle(), item.getBitmap()));
        }
        TextView count = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_marker_cluster, null);
        count.setText(String.valueOf(items.size()));
        return BitmapDescriptorFactory.fromView(count);
    }

    private void removeMarkers() {
        for (Cluster cluster : mClusters) {
            // Every cluster in the list got its marker in the same pass, so none is null here.
            cluster.getMarker().remove();
        }
        mClusters.clear();
    }

    /**
     * Takes the clusters off the map and stops hearing its camera.
     */
    public void onDestroy() {
        // The listener is cleared first so no later camera move puts clusters back.
        mAMap.setOnCameraChangeListener(null);
        removeMarkers();
        mClusterItems.clear();
    }
}
