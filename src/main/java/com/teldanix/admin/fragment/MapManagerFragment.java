/*
 * Shows the fleet on one of two map engines, AMap or Google Maps, chosen from a stored preference.
 * It polls vehicle positions on a repeating timer and draws them either as clusters or as single
 * markers that glide to each new position. The first poll starts once the map reports it has
 * loaded. `run` then asks the drawer menu for data, the results come back through
 * `onVehiclesData`, `addCar` draws them, and `handlerRequest` schedules the next poll after the
 * stored interval. `onPause` stops this loop and `onResume` restarts it. Shared state includes the
 * IMEI-keyed marker maps, the cached icon bitmaps and the stored bounds that decide whether the
 * camera is fitted again.
 */
package com.teldanix.admin.fragment;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.activity.FenceActivity;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.ShoppingWebActivity;
import com.teldanix.admin.adapter.MapVehicleSearchAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.EditorDialog;
import com.teldanix.admin.dialog.MapVehicleInfoDialog;
import com.teldanix.admin.factory.AMapManager;
import com.teldanix.admin.factory.DrawerLayoutLeftMenu;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.inter.MapDrawerMenuDataListener;
import com.teldanix.admin.overlay.Cluster;
import com.teldanix.admin.overlay.ClusterItem;
import com.teldanix.admin.overlay.ClusterOverlay;
import com.teldanix.admin.overlay.ClusterOverlayUtils;
import com.teldanix.admin.overlay.ClusterRenderer;
import com.teldanix.admin.task.SearchModelTask;
import com.teldanix.admin.utils.LanguageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.ClusterManager;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetAllLngLatsGroupResp;
import com.work.api.open.model.GetAllLngLatsReq;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.KeyboardUtils;
import com.work.util.PhoneUtils;
import com.work.util.SLog;
import com.work.util.SharedUtils;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click and load callbacks of both map engines, so each engine's listener can point
 * straight at this fragment. It is also the `Runnable` that the poll timer posts, and the listener
 * that the drawer menu reports vehicles and filter changes to.
 */
public class MapManagerFragment extends BaseFragment implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, Runnable, View.OnFocusChangeListener, TextWatcher, BaseQuickAdapter.OnItemClickListener, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener, ClusterManager.OnClusterItemClickListener<ClusterItem>, MapDrawerMenuDataListener {

    /**
     * Preference key for the poll interval, stored in milliseconds and set from the refresh dialog
     * in the settings menu.
     */
    private static final String GET_ALL_LNG_LAT_TIMER = "getAllLnglatsTimer";
    /**
     * Default poll interval in milliseconds, which is 5 seconds. The refresh dialog also rejects
     * any interval below this value.
     */
    private static final long GET_ALL_LNG_LAT_TIMER_DEFAULT = 5000;
    private static final String MAP_TYPE = "map_type";
    private static final String ROAD_CONDITION = "road_condition";
    private static final String CLUSTER_OVERLAY = "cluster_overlay";
    /**
     * Preference key whose value picks the engine in `onInitView`. True, which is also the
     * default, selects AMap and false selects Google Maps.
     */
    public static final String DEFAULT_AMAP = "default_maps";
    private MapView mGoogleMapView;
    /**
     * AMap view, which is null while Google Maps is shown. During an engine switch both views
     * exist until the old one is removed.
     */
    private TextureMapView mMapView;
    private FrameLayout.LayoutParams mMapParams;
    private FrameLayout mMapLayout;
    private ImageView mRefresh;
    private ImageView mSetting;
    private EditText mSearch;
    private RecyclerView mRecyclerView;
    private DrawerLayoutLeftMenu mLeftMenu;
    /**
     * Static, so every instance of the fragment shares one poll handler. It is created lazily by
     * `handlerData` and set to null again in `onDestroyView`.
     */
    private static Handler mHandler;
    private MapVehicleInfoDialog mVehicleInfo;
    /**
     * When true, vehicles are grouped into clusters; when false, each vehicle gets its own marker
     * kept in the IMEI maps. It is toggled from the menu and forced to false when the server
     * answers with code 104.
     */
    private boolean isClusterOverlay = true;
    private boolean isRoadCondition = false;
    /**
     * Always holds an AMap map-type constant, even when Google Maps is active. `onMapReady` and
     * the settings menu translate it into a Google style and type.
     */
    private int mMapType = AMap.MAP_TYPE_NORMAL;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private PopMenuHelper mMenu;
    private EditorDialog mMapRefresh;
    /**
     * AMap single markers keyed by IMEI. Each marker's object is the vehicle last drawn, so the
     * next poll can tell whether anything changed.
     */
    private HashMap<String, com.amap.api.maps.model.Marker> mVehicleMarkerArray;
    private List<OpenVehicle> mVehicles;
    private MapVehicleSearchAdapter mAdapter;
    /**
     * The sixteen icon bitmaps that follow cover four GPS status groups times four vehicle kinds.
     * Each is built on first use and rebuilt if it has been recycled, so vehicles that look the
     * same share one bitmap.
     */
    private Bitmap mRedCarBitmap;
    private Bitmap mRedLorryBitmap;
    private Bitmap mRedBusBitmap;
    private Bitmap mRedTankBitmap;
    private Bitmap mGreenCarBitmap;
    private Bitmap mGreenLorryBitmap;
    private Bitmap mGreenBusBitmap;
    private Bitmap mGreenTankBitmap;
    private Bitmap mYellowCarBitmap;
    private Bitmap mYellowLorryBitmap;
    private Bitmap mYellowBusBitmap;
    private Bitmap mYellowTankBitmap;
    private Bitmap mBlueCarBitmap;
    private Bitmap mBlueLorryBitmap;
    private Bitmap mBlueBusBitmap;
    private Bitmap mBlueTankBitmap;
    /**
     * Gate that `run` checks. It is false between `onPause` and `onResume`, so a poll already
     * queued does nothing while the fragment is paused.
     */
    private boolean mHandlerRequestData = true;
    private ClusterOverlay mClusterOverlay;
    /**
     * Stays null until the camera has been fitted to the fleet. While it is set, `addCar` leaves
     * the camera where the user put it. `clearMaps` and the cluster toggle reset it.
     */
    private LatLngBounds mBounds;
    private MyLocationStyle myLocationStyle;
    private GoogleMap mGoogleMap;
    /**
     * Google single markers keyed by IMEI, each tagged with the vehicle last drawn.
     */
    private HashMap<String, com.google.android.gms.maps.model.Marker> mVehicleGoogleMarkerArray;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private com.google.android.gms.maps.model.LatLngBounds mGoogleBounds;
    private ClusterManager<ClusterItem> mGoogleClusterOverlay;
    private AMap mAMap;
    private boolean isAMaps = true;
    /**
     * Controller of the group guide overlay. Being non-null stops `addCar` from building the guide
     * a second time in this instance.
     */
    private Controller mGroupController;
    private View mMapsGpsLayout;
    private View mVehicleAllLatLng;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mVehicleAllLatLng = findViewById(R.id.vehicle_all_lnglats);
        isRoadCondition = SharedUtils.getBoolean(ROAD_CONDITION, false);
        mMapType = SharedUtils.getInt(MAP_TYPE, AMap.MAP_TYPE_NORMAL);
        mMapsGpsLayout = findViewById(R.id.map_gps_layout);
        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.shopping).setOnClickListener(this);
        mMapLayout = findViewById(R.id.map_layout);
        mMapParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSetting = findViewById(R.id.setting);
        mRefresh = findViewById(R.id.refresh);
        mSearch = findViewById(R.id.search);
        mRecyclerView = findViewById(R.id.recycler_view);
        isAMaps = SharedUtils.getBoolean(DEFAULT_AMAP, true);
        isClusterOverlay = SharedUtils.getBoolean(CLUSTER_OVERLAY, true);
        if (isAMaps) {
            changeToAMap();
        } else {
            changeToGoogleMaps();
        }
        // Writes the flag false before showing the dialog, so later runs of this code skip the
        // prompt whichever button is pressed. Agreeing goes on to the actual permission request.
        if (SharedUtils.getBoolean("location_permission", true) && !hasPermission(PERMISSIONS)) {
            SharedUtils.putData("location_permission", false);
            new ConfirmDialog().setContent(mActivity.getString(R.string.text_location_permission))
                    .setOnConfirmListener(view -> onPermissionChecker(PERMISSIONS, null))
                    .setOnCancelListener(view -> SharedUtils.putData("location_permission", false))
                    .setConfirmTextResId(R.string.label_agree)
                    .setCancelTextResId(R.string.label_reject)
                    .show(getChildFragmentManager(), "location_tips");
        }
        if (CheoaApplication.isCarOA()) {
            findViewById(R.id.map_cheoa_service).setVisibility(View.GONE);
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mVehicleMarkerArray = new HashMap<>();
        mVehicleGoogleMarkerArray = new HashMap<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new MapVehicleSearchAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).colorResId(R.color.background_color).build());
        mRefresh.setOnClickListener(this);
        mVehicleAllLatLng.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mSearch.addTextChangedListener(this);
        mSearch.setOnFocusChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onResume();
            } catch (Exception ignored) {
            }
        }
        SLog.w("map onResume...");
        mHandlerRequestData = true;
        if (mHandler != null) {
            mockSetting();
            handlerData(0);
        }
        KeyboardUtils.hideSoftInput(mSearch);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception ignored) {
            }
        }
        SLog.w("map onPause...");
        mHandlerRequestData = false;
        removeHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onLowMemory();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Draws one poll's vehicles on the active engine. It reuses markers for vehicles whose data is
     * unchanged, animates moving ones, redraws the rest, and refreshes the open info dialog. An
     * empty or null list returns at once and leaves the previous drawing on screen.
     */
    private void addCar() {
        if (mVehicles == null || mVehicles.size() <= 0) {
            return;
        }
        // The camera is fitted only when no bounds are stored for the active engine, which happens
        // on the first draw and after `clearMaps` or the cluster toggle.
        boolean handlerCamera = true;
        LatLngBounds.Builder builder = null;
        com.google.android.gms.maps.model.LatLngBounds.Builder googleBuilder = null;
        // Only the active engine's cluster container survives. The other engine's container is
        // dropped here, so switching engines never leaves two containers alive.
        if (isAMaps) {
            if (mGoogleClusterOverlay != null) {
                mGoogleClusterOverlay.clearItems();
                mGoogleClusterOverlay = null;
            }
            if (mBounds != null) {
                handlerCamera = false;
            }
            builder = new LatLngBounds.Builder();
            if (isClusterOverlay && mClusterOverlay == null) {
                // The cluster overlay's grouping radius is 100 dp converted to pixels for this
                // screen.
                int clusterRadius = SizeUtils.dp2px(mActivity, 100);
                mClusterOverlay = new ClusterOverlay(mMapView, clusterRadius, mActivity.getApplicationContext());
            } else if (mClusterOverlay != null) {
                // Every vehicle of this poll is added below, so those of the last one go, as
                // with Google's clusters.
                mClusterOverlay.clearItems();
            }
        } else {
            // In the Google path, the AMap overlay is destroyed. The `ClusterManager` is created
            // once with animation off and its own renderer. It then takes over the camera-idle and
            // marker-click callbacks. In single-marker mode, marker clicks go back to this
            // fragment.
            if (mClusterOverlay != null) {
                mClusterOverlay.onDestroy();
                mClusterOverlay = null;
            }
            if (mGoogleBounds != null) {
                handlerCamera = false;
            }
            googleBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
            if (isClusterOverlay) {
                if (mGoogleClusterOverlay == null) {
                    mGoogleClusterOverlay = new ClusterManager<>(mActivity, mGoogleMap);
                    mGoogleClusterOverlay.setAnimation(false);
                    mGoogleClusterOverlay.setRenderer(new ClusterRenderer(mActivity, mGoogleMap, mGoogleClusterOverlay));
                    mGoogleClusterOverlay.setOnClusterItemClickListener(this);
                    mGoogleMap.setOnCameraIdleListener(mGoogleClusterOverlay);
                    mGoogleMap.setOnMarkerClickListener(mGoogleClusterOverlay);
                } else {
                    mGoogleClusterOverlay.clearItems();
                }
            } else {
                mGoogleMap.setOnMarkerClickListener(this);
            }
        }
        // Remembers which vehicle the open info dialog shows, so that after the loop the dialog
        // can receive that vehicle's fresh record from this poll.
        OpenVehicle showInfoVehicle = null;
        if (mVehicleInfo != null && mVehicleInfo.isShow()) {
            showInfoVehicle = mVehicleInfo.getOpenVehicle();
        }
        OpenVehicle selectVehicle = null;
        for (OpenVehicle vehicle : mVehicles) {
            if (showInfoVehicle != null && showInfoVehicle.getVehicleId().equals(vehicle.getVehicleId())) {
                selectVehicle = vehicle;
            }
            Bitmap icon = null;
            int gpsStatus = vehicle.getGpsStatus();
            String vehicleIcon = vehicle.getVehicleIcon();
            // The GPS status picks the bitmap set: 3 uses the fields named red, 2 green, 4 yellow,
            // and any other value blue. The icon code then picks the kind: "2" lorry, "3" bus, "4"
            // tank, and anything else a car. For example, status 2 with icon "3" yields
            // `mGreenBusBitmap` from `getBusCar`.
            switch (gpsStatus) {
                case 3: {
                    if ("2".equals(vehicleIcon)) {
                        if (mRedLorryBitmap == null || mRedLorryBitmap.isRecycled()) {
                            mRedLorryBitmap = ClusterOverlayUtils.getLorryCar(mActivity, gpsStatus);
                        }
                        icon = mRedLorryBitmap;
                    } else if ("3".equals(vehicleIcon)) {
                        if (mRedBusBitmap == null || mRedBusBitmap.isRecycled()) {
                            mRedBusBitmap = ClusterOverlayUtils.getBusCar(mActivity, gpsStatus);
                        }
                        icon = mRedBusBitmap;
                    } else if ("4".equals(vehicleIcon)) {
                        if (mRedTankBitmap == null || mRedTankBitmap.isRecycled()) {
                            mRedTankBitmap = ClusterOverlayUtils.getTankCar(mActivity, gpsStatus);
                        }
                        icon = mRedTankBitmap;
                    } else {
                        if (mRedCarBitmap == null || mRedCarBitmap.isRecycled()) {
                            mRedCarBitmap = ClusterOverlayUtils.getCar(mActivity, gpsStatus);
                        }
                        icon = mRedCarBitmap;
                    }
                    break;
                }
                case 2: {
                    if ("2".equals(vehicleIcon)) {
                        if (mGreenLorryBitmap == null || mGreenLorryBitmap.isRecycled()) {
                            mGreenLorryBitmap = ClusterOverlayUtils.getLorryCar(mActivity, gpsStatus);
                        }
                        icon = mGreenLorryBitmap;
                    } else if ("3".equals(vehicleIcon)) {
                        if (mGreenBusBitmap == null || mGreenBusBitmap.isRecycled()) {
                            mGreenBusBitmap = ClusterOverlayUtils.getBusCar(mActivity, gpsStatus);
                        }
                        icon = mGreenBusBitmap;
                    } else if ("4".equals(vehicleIcon)) {
                        if (mGreenTankBitmap == null || mGreenTankBitmap.isRecycled()) {
                            mGreenTankBitmap = ClusterOverlayUtils.getTankCar(mActivity, gpsStatus);
                        }
                        icon = mGreenTankBitmap;
                    } else {
                        if (mGreenCarBitmap == null || mGreenCarBitmap.isRecycled()) {
                            mGreenCarBitmap = ClusterOverlayUtils.getCar(mActivity, gpsStatus);
                        }
                        icon = mGreenCarBitmap;
                    }
                    break;
                }
                case 4: {
                    if ("2".equals(vehicleIcon)) {
                        if (mYellowLorryBitmap == null || mYellowLorryBitmap.isRecycled()) {
                            mYellowLorryBitmap = ClusterOverlayUtils.getLorryCar(mActivity, gpsStatus);
                        }
                        icon = mYellowLorryBitmap;
                    } else if ("3".equals(vehicleIcon)) {
                        if (mYellowBusBitmap == null || mYellowBusBitmap.isRecycled()) {
                            mYellowBusBitmap = ClusterOverlayUtils.getBusCar(mActivity, gpsStatus);
                        }
                        icon = mYellowBusBitmap;
                    } else if ("4".equals(vehicleIcon)) {
                        if (mYellowTankBitmap == null || mYellowTankBitmap.isRecycled()) {
                            mYellowTankBitmap = ClusterOverlayUtils.getTankCar(mActivity, gpsStatus);
                        }
                        icon = mYellowTankBitmap;
                    } else {
                        if (mYellowCarBitmap == null || mYellowCarBitmap.isRecycled()) {
                            mYellowCarBitmap = ClusterOverlayUtils.getCar(mActivity, gpsStatus);
                        }
                        icon = mYellowCarBitmap;
                    }
                    break;
                }
                default: {
                    if ("2".equals(vehicleIcon)) {
                        if (mBlueLorryBitmap == null || mBlueLorryBitmap.isRecycled()) {
                            mBlueLorryBitmap = ClusterOverlayUtils.getLorryCar(mActivity, gpsStatus);
                        }
                        icon = mBlueLorryBitmap;
                    } else if ("3".equals(vehicleIcon)) {
                        if (mBlueBusBitmap == null || mBlueBusBitmap.isRecycled()) {
                            mBlueBusBitmap = ClusterOverlayUtils.getBusCar(mActivity, gpsStatus);
                        }
                        icon = mBlueBusBitmap;
                    } else if ("4".equals(vehicleIcon)) {
                        if (mBlueTankBitmap == null || mBlueTankBitmap.isRecycled()) {
                            mBlueTankBitmap = ClusterOverlayUtils.getTankCar(mActivity, gpsStatus);
                        }
                        icon = mBlueTankBitmap;
                    } else {
                        if (mBlueCarBitmap == null || mBlueCarBitmap.isRecycled()) {
                            mBlueCarBitmap = ClusterOverlayUtils.getCar(mActivity, gpsStatus);
                        }
                        icon = mBlueCarBitmap;
                    }
                }
                break;
            }

            double lat = vehicle.getLat();
            double lng = vehicle.getLng();
            LatLng latLng = null;
            com.google.android.gms.maps.model.LatLng googleLatLng = null;
            if (isAMaps) {
                latLng = new LatLng(lat, lng);
                // Single markers are reused only in AMap non-cluster mode. In cluster mode the
                // whole overlay was cleared above, and every vehicle is added back as a cluster
                // item.
                if (!isClusterOverlay) {
                    com.amap.api.maps.model.Marker marker = mVehicleMarkerArray.get(vehicle.getImei());
                    if (marker != null) {
                        OpenVehicle markerObject = (OpenVehicle) marker.getObject();
                        if (markerObject != null) {
                            double alat = markerObject.getLat();
                            double alng = markerObject.getLng();
                            int gpsType = markerObject.getGpsStatus();
                            int direction = markerObject.getDirection();
                            int isDoing = markerObject.getIsDoing();
                            String markerIcon = markerObject.getVehicleIcon();
                            // The marker's stored vehicle is compared with the new record on
                            // position, status, activity, icon and direction. Plate number and
                            // name only count when the new record has them. If nothing differs,
                            // the marker just receives the new object and the vehicle is skipped.
                            if (alat == lat && alng == lng && gpsType == gpsStatus && isDoing == vehicle.getIsDoing() && TextUtils.equals(markerIcon, vehicleIcon) && direction == vehicle.getDirection() && (TextUtils.isEmpty(vehicle.getPlateNo()) || vehicle.getPlateNo().equals(markerObject.getPlateNo())) && (TextUtils.isEmpty(vehicle.getVehicleName()) || vehicle.getVehicleName().equals(markerObject.getVehicleName()))) {
                                marker.setObject(vehicle);
                                continue;
                            } else {
                                // Here the new status is 2 and the activity flag is unchanged. The
                                // marker stays and glides to the new position with a freshly
                                // rendered icon. Any other change removes the marker, and it is
                                // drawn again below.
                                if (gpsStatus == 2 && isDoing == vehicle.getIsDoing()) {
                                    marker.setObject(vehicle);
                                    movingAMapCar(createCarView(vehicle, icon), marker, lat, lng);
                                    continue;
                                } else {
                                    marker.remove();
                                    marker.destroy();
                                }
                            }
                        }
                    }
                }
            } else {
                googleLatLng = new com.google.android.gms.maps.model.LatLng(lat, lng);
                // Unlike AMap, this lookup runs in both modes. In cluster mode the map normally
                // holds nothing, because `flashCar` is the only writer and the cluster toggle
                // clears the map.
                Marker marker = mVehicleGoogleMarkerArray.get(vehicle.getImei());
                if (marker != null) {
                    OpenVehicle markerObject = (OpenVehicle) marker.getTag();
                    if (markerObject != null) {
                        double alat = markerObject.getLat();
                        double alng = markerObject.getLng();
                        int gpsType = markerObject.getGpsStatus();
                        int direction = markerObject.getDirection();
                        int isDoing = markerObject.getIsDoing();
                        String markerIcon = markerObject.getVehicleIcon();
                        if (alat == lat && alng == lng && gpsType == gpsStatus && isDoing == vehicle.getIsDoing() && TextUtils.equals(markerIcon, vehicleIcon) && direction == vehicle.getDirection() && (TextUtils.isEmpty(vehicle.getPlateNo()) || vehicle.getPlateNo().equals(markerObject.getPlateNo())) && (TextUtils.isEmpty(vehicle.getVehicleName()) || vehicle.getVehicleName().equals(markerObject.getVehicleName()))) {
                            marker.setTag(vehicle);
                            continue;
                        } else {
                            if (gpsStatus == 2 && isDoing == vehicle.getIsDoing()) {
                                marker.setTag(vehicle);
                                movingGoogleCar(createCarView(vehicle, icon), marker, lat, lng);
                                continue;
                            } else {
                                marker.remove();
                            }
                        }
                    }
                }
            }
            // In cluster mode, vehicles that the drawer filter hides are left out entirely. In
            // single mode they are still drawn, and `onCarMarkerVisible` hides them instead.
            if (isClusterOverlay) {
                if ((mLeftMenu != null) && (mLeftMenu.getFilterVehicles() != null) && mLeftMenu.getFilterVehicles().contains(vehicle.getImei())) {
                    continue;
                }
                ClusterItem clusterItem = new ClusterItem(vehicle, icon);
                if (isAMaps) {
                    mClusterOverlay.addClusterItem(clusterItem);
                    // While the info dialog shows this vehicle, the AMap camera follows it to its
                    // new cluster position.
                    changeMapCenter(vehicle, clusterItem.getLatLng());
                } else {
                    mGoogleClusterOverlay.addItem(clusterItem);
                }
            } else {
                flashCar(createCarView(vehicle, icon), vehicle, latLng, googleLatLng);
            }
            // Only vehicles that got a new marker or cluster item reach this point. Markers that
            // were reused or animated skipped it with `continue`, so they do not widen the bounds.
            if (builder != null) {
                builder.include(latLng);
            } else if (googleLatLng != null) {
                googleBuilder.include(googleLatLng);
            }
        }
        OpenVehicle finalSelectVehicle = selectVehicle;
        com.google.android.gms.maps.model.LatLngBounds.Builder finalGoogleBuilder = googleBuilder;
        if (isAMaps) {
            // Calls the overlay's camera-finished hook directly, so the items added above are
            // handled without waiting for the user to move the map.
            if (mClusterOverlay != null) {
                mClusterOverlay.onCameraChangeFinish(null);
            }
            if (handlerCamera) {
                Location location = mAMap.getMyLocation();
                if (location != null && builder != null) {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // The device location widens the bounds only when both coordinates are above
                    // zero. A point such as latitude -33.8 is therefore left out, and so is a
                    // location that has not been fixed yet. The AMap engine's own fix is
                    // preferred, and the location cached by `AMapManager` is the fallback.
                    if (lat > 0 && lng > 0) {
                        builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                    mBounds = builder.build();
                } else if (builder != null) {
                    double lat = AMapManager.getInstance(mActivity).getLat();
                    double lng = AMapManager.getInstance(mActivity).getLng();
                    if (lat > 0 && lng > 0) {
                        builder.include(new LatLng(lat, lng));
                    }
                    mBounds = builder.build();
                }
                if (mBounds != null) {
                    // The move runs from the view's message queue with 200 px of padding, after
                    // any pending layout of the map view.
                    mMapView.post(() -> {
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 200));
                    });
                }
            }
        } else {
            if (mGoogleClusterOverlay != null) {
                // `cluster()` renders the items added in the loop. Without this call, the Google
                // map would not show the new clusters.
                mGoogleClusterOverlay.cluster();
            }
            // The camera is fitted to the vehicles at once. When the last known location arrives,
            // the same builder is widened with that location and the camera is fitted again. The
            // location step needs coarse-location permission.
            if (handlerCamera && finalGoogleBuilder != null) {
                mGoogleBounds = finalGoogleBuilder.build();
                mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(mGoogleBounds, 200));
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mFusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        finalGoogleBuilder.include(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()));
                                        mGoogleBounds = finalGoogleBuilder.build();
                                        mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(mGoogleBounds, 200));
                                    }
                                }
                            });
                }
            }
        }
        // Pushes this poll's record of the shown vehicle into the open dialog. When that vehicle
        // is missing from the poll, the dialog keeps its old data.
        if (mVehicleInfo != null && mVehicleInfo.isShow() && finalSelectVehicle != null) {
            mVehicleInfo.setOpenVehicle(finalSelectVehicle);
            mVehicleInfo.updateOpenVehicleInfo();
        }
        MainActivity activity = (MainActivity) getActivity();
        // The guide is built only while this fragment is the current one in `MainActivity`, and
        // only once per fragment instance. Tapping the highlighted button opens the drawer and
        // removes the guide.
        if (activity != null && activity.getCurrentFragment() == this && mGroupController == null) {
            HighlightOptions options = new HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.guide_map_group, Gravity.BOTTOM, 20)).setOnClickListener(view -> {
                if (mLeftMenu != null) {
                    mLeftMenu.open();
                }
                mGroupController.remove();
            }).build();
            mGroupController = NewbieGuide.with(this).setLabel("guide_map_group").addGuidePage(GuidePage.newInstance().addHighLightWithOptions(mVehicleAllLatLng, options)).build();
            mGroupController.show();
        }
    }

    /**
     * Removes the group guide if one was built. Otherwise it does nothing.
     */
    public void dismissGuide() {
        if (mGroupController != null) {
            mGroupController.remove();
        }
    }

    /**
     * Renders the updated car view into a bitmap, because Google markers take bitmaps, and then
     * starts the shared glide animation.
     */
    private void movingGoogleCar(View icon, Marker marker, double newLat, double newLng) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(ClusterOverlayUtils.viewToBitmap(mActivity, icon)));
        moveHandler(marker, newLat, newLng);
    }

    /**
     * AMap markers accept the view directly as a descriptor, with no bitmap step.
     */
    private void movingAMapCar(View icon, com.amap.api.maps.model.Marker marker, double newLat, double newLng) {
        marker.setIcon(com.amap.api.maps.model.BitmapDescriptorFactory.fromView(icon));
        moveHandler(marker, newLat, newLng);
    }

    /**
     * Moves a marker of either engine to a new position. The start point is the marker's current
     * position. The vehicle read from it is the new record, because callers store it on the marker
     * before calling this method, so its IMEI still matches the open dialog.
     */
    private void moveHandler(Object object, double newLat, double newLng) {
        double startLat = 0;
        double startLng = 0;
        OpenVehicle startVehicle = null;
        if (object instanceof Marker) {
            Marker marker = (Marker) object;
            startLat = marker.getPosition().latitude;
            startLng = marker.getPosition().longitude;
            startVehicle = (OpenVehicle) marker.getTag();
        } else if (object instanceof com.amap.api.maps.model.Marker) {
            com.amap.api.maps.model.Marker marker = (com.amap.api.maps.model.Marker) object;
            startLat = marker.getPosition().latitude;
            startLng = marker.getPosition().longitude;
            startVehicle = (OpenVehicle) marker.getObject();
        }

        double dltLat = newLat - startLat, dltLng = newLng - startLng;
        // There is no move when the start or target latitude is zero, or when the position is
        // unchanged.
        if (startLat != 0 && newLat != 0 && (dltLat != 0 || dltLng != 0)) {
            double xdiff = Math.abs(dltLat);
            double ydiff = Math.abs(dltLng);
            // Shifts under 0.0001 degrees on both axes, about 11 m of latitude, are placed
            // directly without animation.
            if (xdiff < 0.0001 && ydiff < 0.0001) {
                // Tiny move: jump straight to the new position
                if (object instanceof com.amap.api.maps.model.Marker) {
                    LatLng latLng = new LatLng(newLat, newLng);
                    ((com.amap.api.maps.model.Marker) object).setPosition(latLng);
                } else {
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(newLat, newLng);
                    ((Marker) object).setPosition(latLng);
                }
            } else {
                // Each frame sets t to elapsed / 1000 and applies accelerate-decelerate easing,
                // then interpolates linearly between start and target. At 500 ms, t is 0.5, v is
                // 0.5, and the marker sits at the midpoint. Frames repeat every 10 ms until t
                // reaches 1.
                final long start = SystemClock.uptimeMillis();
                final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                Handler handler = new Handler();
                double finalStartLat = startLat;
                double finalStartLng = startLng;
                OpenVehicle finalStartVehicle = startVehicle;
                // Animate the marker to the new position over one second
                handler.post(new Runnable() {

                    long elapsed;
                    float t;
                    float v;

                    @Override
                    public void run() {
                        try {
                            elapsed = SystemClock.uptimeMillis() - start;
                            t = elapsed / 1000f;
                            v = interpolator.getInterpolation(t);
                            double lat = v * newLat + (1 - v) * finalStartLat;
                            double lng = v * newLng + (1 - v) * finalStartLng;
                            if (object instanceof com.amap.api.maps.model.Marker) {
                                LatLng latLng = new LatLng(lat, lng);
                                // An AMap frame that would move the marker 1 m or less is skipped.
                                // Each applied frame can also re-centre the camera on the vehicle
                                // whose dialog is open.
                                float distance = AMapUtils.calculateLineDistance(((com.amap.api.maps.model.Marker) object).getPosition(), latLng);
                                if (distance > 1) {
                                    ((com.amap.api.maps.model.Marker) object).setPosition(latLng);
                                    changeMapCenter(finalStartVehicle, latLng);
                                }
                            } else {
                                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(lat, lng);
                                ((Marker) object).setPosition(latLng);
                            }
                            if (t < 1) {
                                handler.postDelayed(this, 10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Centres the AMap camera on the given point, but only while the info dialog shows the vehicle
     * with the same IMEI. In cluster mode the camera animates from the view's queue; in single
     * mode it jumps at once. It is called only from AMap paths.
     */
    void changeMapCenter(OpenVehicle startVehicle, LatLng latLng) {
        if (mVehicleInfo != null && mVehicleInfo.isShow() && startVehicle != null && mVehicleInfo.getOpenVehicle().getImei().equals(startVehicle.getImei())) {
            if (isClusterOverlay) {
                mMapView.post(() -> {
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                });
            } else {
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    /**
     * Adds a new single marker for the vehicle on the active engine, tags it with the record, and
     * stores it by IMEI. Any earlier entry for that IMEI in the map is replaced.
     */
    private void flashCar(View icon, OpenVehicle vehicle, LatLng latLng, com.google.android.gms.maps.model.LatLng googleLatLng) {
        if (isAMaps) {
            if (mAMap != null) {
                MarkerOptions options = new MarkerOptions();
                options.icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromView(icon));
                options.position(latLng);
                com.amap.api.maps.model.Marker marker = mAMap.addMarker(options);
                marker.setObject(vehicle);
                mVehicleMarkerArray.put(vehicle.getImei(), marker);
            }
        } else {
            if (mGoogleMap != null) {
                Bitmap bitmap = ClusterOverlayUtils.viewToBitmap(mActivity, icon);
                com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                options.position(googleLatLng);
                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                Marker marker = mGoogleMap.addMarker(options);
                marker.setTag(vehicle);
                mVehicleGoogleMarkerArray.put(vehicle.getImei(), marker);
            }
        }
    }

    private View createCarView(OpenVehicle vehicle, Bitmap vehicleIcon) {
        return ClusterOverlayUtils.createSingleMarkerCar(mActivity, vehicle, vehicleIcon);
    }

    /**
     * The first call only builds the drawer menu and registers this fragment as its listener.
     * Later calls ask the existing menu to fetch data. Results come back through `onVehiclesData`.
     */
    private void requestVehicle() {
        if (mLeftMenu == null) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer != null) {
                mLeftMenu = new DrawerLayoutLeftMenu(this, drawer);
                mLeftMenu.setMapDrawerMenuDataListener(this);
            }
        } else {
            mLeftMenu.requestData();
        }
    }

    @Override
    public void onMapLoaded() {
        SLog.e("onMapLoaded...");
        if (isAMaps) {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.myLocationType(1);
            mAMap.setMyLocationStyle(myLocationStyle);
            mAMap.setMyLocationEnabled(true);
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        }
        handlerData(0);
    }

    /**
     * When the drawer menu is in demo mode, wipes the map and the menu tree and turns demo mode
     * off. The next poll then fetches real data.
     */
    public void mockSetting() {
        if (mLeftMenu != null && mLeftMenu.isMockData()) {
            clearMaps();
            mLeftMenu.cleanTreeView();
            mLeftMenu.setMockData(false);
        }
    }

    /**
     * Removes any pending run before posting. This keeps at most one poll queued on the shared
     * handler, whether the delay is 0 for an immediate refresh or the stored interval.
     */
    public void handlerData(long time) {
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacks(this);
        }
        mHandler.postDelayed(this, time);
    }

    public void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        if (mHandlerRequestData) {
            requestVehicle();
        } else {
            removeHandler();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        showVehicleInfo((OpenVehicle) marker.getTag());
        return false;
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
        if (isClusterOverlay) {
            Cluster cluster = (Cluster) marker.getObject();
            if (cluster != null) {
                List<ClusterItem> data = cluster.getClusterItems();
                if (data.size() > 1) {
                    mMapView.post(() -> {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (ClusterItem clusterItem : data) {
                            builder.include(clusterItem.getLatLng());
                        }
                        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                                SizeUtils.dp2px(mActivity, 100)));
                    });
                } else {
                    OpenVehicle vehicle = data.get(0).getVehicle();
                    showVehicleInfo(vehicle);
                }
            }
        } else {
            OpenVehicle vehicle = (OpenVehicle) marker.getObject();
            showVehicleInfo(vehicle);
        }

        return false;
    }

    /**
     * Clears and hides the search box, then opens or updates the single info dialog for the
     * vehicle. It zooms close on the vehicle, to level 21 on AMap and 20 on Google. It reads the
     * drawer menu's demo flag, so the menu must already exist.
     */
    private void showVehicleInfo(OpenVehicle vehicle) {
        if (vehicle == null) {
            return;
        }
        KeyboardUtils.hideSoftInput(mSearch);
        mSearch.setText(null);
        if (mVehicleInfo == null) {
            mVehicleInfo = new MapVehicleInfoDialog().setActivity(mActivity);
        }
        mVehicleInfo.setOpenVehicle(vehicle);
        mVehicleInfo.setMockData(mLeftMenu.isMockData());
        if (!mVehicleInfo.isShow() && !mVehicleInfo.isAdded()) {
            mVehicleInfo.show(getChildFragmentManager(), "vehicle_info");
        } else {
            mVehicleInfo.updateOpenVehicleInfo();
        }
        if (isAMaps) {
            LatLng latLng = new LatLng(vehicle.getLat(), vehicle.getLng());
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 21));
        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(vehicle.getLat(), vehicle.getLng());
            mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 20));
        }
    }

    /**
     * Returns true only when it actually closed an open dialog.
     */
    public boolean dismissVehicleInfo() {
        if (mVehicleInfo != null && mVehicleInfo.isShow()) {
            mVehicleInfo.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The popup menu is built once. Each time it opens, the titles of the cluster, road-condition
     * and map-type items are reset to reflect the current state.
     */
    private void showSetting() {
        if (mMenu == null) {
            mMenu = new PopMenuHelper(R.menu.map_setting, mSetting, menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.refresh_setting:
                        if (mMapRefresh == null) {
                            mMapRefresh = new EditorDialog();
                            mMapRefresh.setOnConfirmListener(view -> {
                                String time = mMapRefresh.value();
                                if (TextUtils.isEmpty(time)) {
                                    ToastUtil.error(mActivity, mMapRefresh.getEditorHintResId());
                                    return;
                                }

                                // The dialog takes seconds and stores milliseconds. For example,
                                // 10 becomes 10000, and any entry below 5 is rejected. The new
                                // value takes effect when the next poll is scheduled.
                                long timeLong = Long.parseLong(time) * 1000;
                                if (timeLong < GET_ALL_LNG_LAT_TIMER_DEFAULT) {
                                    ToastUtil.error(mActivity, R.string.toast_map_editor_min_time);
                                    return;
                                }
                                SharedUtils.putData(GET_ALL_LNG_LAT_TIMER, timeLong);
                                mMapRefresh.dismiss();
                                ToastUtil.success(mActivity, R.string.toast_setting_success);
                            });
                        }
                        long timeLong = SharedUtils.getLong(GET_ALL_LNG_LAT_TIMER, GET_ALL_LNG_LAT_TIMER_DEFAULT);
                        mMapRefresh.setDefaultValue(String.valueOf(timeLong / 1000));
                        mMapRefresh.show(mActivity.getSupportFragmentManager(), "refresh");
                        Cheoa.getSession().activityLog("监控", "刷新");
                        break;
                    case R.id.road_condition:
                        isRoadCondition = !isRoadCondition;
                        SharedUtils.putData(ROAD_CONDITION, isRoadCondition);
                        if (isAMaps && mAMap != null) {
                            mAMap.setTrafficEnabled(isRoadCondition);
                        } else {
                            if (mGoogleMap != null) {
                                mGoogleMap.setTrafficEnabled(isRoadCondition);
                            }
                        }
                        Cheoa.getSession().activityLog("监控", "路况");
                        break;
                    // All three map-type items store an AMap constant. On Google Maps, "satellite"
                    // becomes the hybrid type, and "night" is the normal type with the night style
                    // resource applied.
                    case R.id.map_type_1:
                        SharedUtils.putData(MAP_TYPE, AMap.MAP_TYPE_NORMAL);
                        mMapType = AMap.MAP_TYPE_NORMAL;
                        if (isAMaps) {
                            mAMap.setMapType(mMapType);
                        } else {
                            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.google_default_style));
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        Cheoa.getSession().activityLog("监控", "标准地图");
                        break;
                    case R.id.map_type_2:
                        SharedUtils.putData(MAP_TYPE, AMap.MAP_TYPE_SATELLITE);
                        mMapType = AMap.MAP_TYPE_SATELLITE;
                        if (isAMaps) {
                            mAMap.setMapType(mMapType);
                        } else {
                            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.google_default_style));
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        }
                        Cheoa.getSession().activityLog("监控", "卫星地图");
                        break;
                    case R.id.map_type_3:
                        SharedUtils.putData(MAP_TYPE, AMap.MAP_TYPE_NIGHT);
                        mMapType = AMap.MAP_TYPE_NIGHT;
                        if (isAMaps) {
                            mAMap.setMapType(mMapType);
                        } else {
                            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.google_night_style));
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        Cheoa.getSession().activityLog("监控", "夜间地图");
                        break;
                    case R.id.fence:
                        Intent intent = new Intent(mActivity, FenceActivity.class);
                        startActivity(intent);
                        Cheoa.getSession().activityLog("监控", "电子围栏");
                        break;
                    // Resetting both bounds makes the next draw refit the camera. The map is wiped
                    // because markers and clusters cannot be converted into each other.
                    // Single-marker mode also caps the AMap zoom at 18, compared with 30 for
                    // clusters.
                    case R.id.cluster:
                        mBounds = null;
                        mGoogleBounds = null;
                        isClusterOverlay = !isClusterOverlay;
                        SharedUtils.putData(CLUSTER_OVERLAY, isClusterOverlay);
                        clearMaps();
                        if (mLeftMenu == null) {
                            mLeftMenu = new DrawerLayoutLeftMenu(this, findViewById(R.id.drawer_layout));
                            mLeftMenu.setMapDrawerMenuDataListener(this);
                        } else {
                            mLeftMenu.cleanTreeView();
                            refresh();
                        }
                        if (mAMap != null) {
                            if (isClusterOverlay) {
                                mAMap.setMaxZoomLevel(30);
                            } else {
                                mAMap.setMaxZoomLevel(18);
                            }
                        }
                        Cheoa.getSession().activityLog("监控", "聚合");
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
        mMenu.showMenu(mActivity);
        mMenu.getMenu().getMenu().findItem(R.id.cluster).setTitle(isClusterOverlay ?
                R.string.label_cluster_split : R.string.label_cluster_merge);
        mMenu.getMenu().getMenu().findItem(R.id.road_condition).setTitle(isRoadCondition
                ? R.string.label_map_road_condition_close : R.string.label_map_road_condition_open);
        MenuItem mapTypeItem = mMenu.getMenu().getMenu().findItem(R.id.map_type);
        switch (mMapType) {
            case AMap.MAP_TYPE_NORMAL:
                mapTypeItem.setTitle(R.string.label_map_type_1);
                break;
            case AMap.MAP_TYPE_SATELLITE:
                mapTypeItem.setTitle(R.string.label_map_type_2);
                break;
            case AMap.MAP_TYPE_NIGHT:
                mapTypeItem.setTitle(R.string.label_map_type_3);
                break;
        }
    }

    /**
     * Wipes both engines, both marker maps, both cluster containers and both stored bounds. The
     * next `addCar` therefore rebuilds everything from scratch and refits the camera.
     */
    public void clearMaps() {
        if (mAMap != null) {
            mAMap.clear();
        }
        mBounds = null;
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
        mGoogleBounds = null;
        if (mVehicleMarkerArray != null) {
            mVehicleMarkerArray.clear();
        }
        if (mVehicleGoogleMarkerArray != null) {
            mVehicleGoogleMarkerArray.clear();
        }
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
            mClusterOverlay = null;
        }
        if (mGoogleClusterOverlay != null) {
            mGoogleClusterOverlay.clearItems();
            mGoogleClusterOverlay = null;
        }
    }

    /**
     * Carries the AMap camera target and zoom over to the new Google view when possible. The
     * Google view is added at index 0, beneath the other children of the layout. The AMap view is
     * removed and destroyed after 500 ms, and `onMapReady` supplies the Google map.
     */
    private void changeToGoogleMaps() {
        if (mAMap != null && mAMap.getCameraPosition() != null) {
            float zoom = mAMap.getCameraPosition().zoom;
            double lat = mAMap.getCameraPosition().target.latitude;
            double lng = mAMap.getCameraPosition().target.longitude;
            GoogleMapOptions options = new GoogleMapOptions();
            options.camera(new CameraPosition(new com.google.android.gms.maps.model.LatLng(lat, lng), zoom, 0, 0));
            mGoogleMapView = new MapView(mActivity, options);
        } else {
            mGoogleMapView = new MapView(mActivity);
        }
        mGoogleMapView.onCreate(null);
        mGoogleMapView.onResume();
        mMapLayout.addView(mGoogleMapView, 0, mMapParams);
        mGoogleMapView.getMapAsync(MapManagerFragment.this);
        if (mFusedLocationProviderClient == null) {
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity);
        }
        if (mMapView != null) {
            mGoogleMapView.postDelayed(() -> {
                mMapView.setVisibility(View.GONE);
                mMapLayout.removeView(mMapView);
                if (mMapView != null) {
                    mMapView.onDestroy();
                }
                mMapView = null;
            }, 500);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setTrafficEnabled(isRoadCondition);
        switch (mMapType) {
            case AMap.MAP_TYPE_NORMAL:
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.google_default_style));
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case AMap.MAP_TYPE_SATELLITE:
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.google_default_style));
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case AMap.MAP_TYPE_NIGHT:
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.google_night_style));
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
        }
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.setOnMapLoadedCallback(this);
        mGoogleMap.setOnMarkerClickListener(this);
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Builds the AMap view with the Google camera carried over when one exists. It applies the
     * stored settings and uses English map labels when the app locale language is "en". The
     * maximum zoom depends on cluster mode. Any Google view fades out over 500 ms and is then
     * removed and destroyed.
     */
    private void changeToAMap() {
        if (mGoogleMap != null) {
            CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
            float zoom = cameraPosition.zoom;
            double lat = cameraPosition.target.latitude;
            double lng = cameraPosition.target.longitude;
            AMapOptions options = new AMapOptions();
            options.camera(new com.amap.api.maps.model.CameraPosition(new LatLng(lat, lng), zoom, 0, 0));
            mMapView = new TextureMapView(mActivity, options);
        } else {
            mMapView = new TextureMapView(mActivity);
        }
        mMapView.onCreate(null);
        mMapView.onResume();
        mMapLayout.addView(mMapView, 0, mMapParams);
        mAMap = mMapView.getMap();
        mAMap.setMapType(mMapType);
        if (LanguageUtils.getCurrentLocale(mActivity).getLanguage().equals("en")) {
            mAMap.setMapLanguage("en");
        }
        mAMap.setTrafficEnabled(isRoadCondition);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        if (isClusterOverlay) {
            mAMap.setMaxZoomLevel(30);
        } else {
            mAMap.setMaxZoomLevel(18);
        }
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapLoadedListener(this);
        if (mGoogleMapView != null) {
            mGoogleMapView.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mGoogleMapView.setVisibility(View.GONE);
                    mMapLayout.removeView(mGoogleMapView);
                    mGoogleMapView.onDestroy();
                    mGoogleMapView = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.setting:
                showSetting();
                break;
            case R.id.search:
                dismissVehicleInfo();
                break;
            case R.id.refresh:
                // Clears the drawer menu's tree before polling again.
                if (mLeftMenu != null) {
                    mLeftMenu.cleanTreeView();
                }
                refresh();
                break;
            case R.id.vehicle_all_lnglats:
                // Builds the drawer menu on demand, so the button works even before the first poll
                // has created it.
                if (mLeftMenu == null) {
                    mLeftMenu = new DrawerLayoutLeftMenu(this, findViewById(R.id.drawer_layout));
                    mLeftMenu.setMapDrawerMenuDataListener(this);
                }
                mLeftMenu.open();
                dismissVehicleInfo();
                break;
            case R.id.shopping:
                ShoppingWebActivity.launcherShopping(mActivity, 0, "GPS");
                break;
            case R.id.call:
                PhoneUtils.dial(mActivity, mActivity.getResources().getString(R.string.cheoa_contact_service));
                break;
        }
    }

    /**
     * Closes the dialog and polls immediately. The refresh button is disabled for one second to
     * limit repeated taps.
     */
    public void refresh() {
        dismissVehicleInfo();
        handlerData(0);
        mRefresh.setEnabled(false);
        mRefresh.postDelayed(() -> {
            mRefresh.setEnabled(true);
        }, 1000);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dismissVehicleInfo();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s) || mVehicles == null || mVehicles.size() == 0) {
            mAdapter.clear();
        } else {
            new SearchModelTask<OpenVehicle>(mVehicles, mAdapter, (list, key) -> {
                key = key.toUpperCase();
                List<OpenVehicle> vehicles = new ArrayList<>();
                for (OpenVehicle vehicle : mVehicles) {
                    if (vehicle.getPlateNo().toUpperCase().contains(key) || vehicle.getDriverName().toUpperCase().contains(key)
                            || vehicle.getDriverPhone().toUpperCase().contains(key) || (!TextUtils.isEmpty(vehicle.getVehicleName()) && vehicle.getVehicleName().toUpperCase().contains(key))) {
                        vehicles.add(vehicle);
                    }
                }
                return vehicles;
            }).execute(s.toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        showVehicleInfo(mAdapter.getItem(position));
    }

    /**
     * Shows the contact panel that belongs to demo mode, unless it is already on screen.
     */
    private void showGpsContacts() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && !mMapsGpsLayout.isShown()) {
            mMapsGpsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVehiclesData(List<OpenVehicle> vehicle, RequestWork request, ResponseWork response) {
        if (mLeftMenu != null && mLeftMenu.isMockData()) {
            showGpsContacts();
        } else {
            mMapsGpsLayout.setVisibility(View.GONE);
        }
        if (response.isSuccess()) {
            mVehicles = vehicle;
            addVehicleData();
        } else {
            if (response instanceof GetAllLngLatsGroupResp) {
                if (isAMaps) {
                    myLocationStyle.myLocationType(0);
                    mAMap.setMyLocationStyle(myLocationStyle);
                }
                int errorCode = ((GetAllLngLatsGroupResp) response).getCode();
                if (errorCode == 104 && request instanceof GetAllLngLatsReq
                        && TextUtils.isEmpty(((GetAllLngLatsReq) request).getStatus())) {
                    clearMaps();
                    isClusterOverlay = false;
                    mLeftMenu.setMockData(true);
                    requestVehicle();
                } else {
                    handlerRequest();
                }
            }
        }
    }

    @Override
    public void onClickVehicle(OpenVehicle vehicle) {
        showVehicleInfo(vehicle);
    }

    @Override
    public void onCarMarkerVisible(OpenVehicle vehicle, boolean visible) {
        String imei = vehicle.getImei();
        if (!TextUtils.isEmpty(imei)) {
            if (isAMaps) {
                if (!isClusterOverlay && mVehicleMarkerArray != null && mVehicleMarkerArray.size() > 0) {
                    com.amap.api.maps.model.Marker marker = mVehicleMarkerArray.get(imei);
                    if (marker != null) {
                        marker.setVisible(visible);
                    }
                }
            } else {
                if (mVehicleGoogleMarkerArray != null && mVehicleGoogleMarkerArray.size() > 0) {
                    Marker marker = mVehicleGoogleMarkerArray.get(imei);
                    if (marker != null) {
                        marker.setVisible(visible);
                    }
                }
            }
        }
    }

    @Override
    public void onCarMarkerChangeFinish() {
        if (isClusterOverlay) {
            if (mClusterOverlay != null) {
                mClusterOverlay.onDestroy();
                mClusterOverlay = null;
            }
            refresh();
        }
    }

    /**
     * After drawing, switches the AMap location layer to style type 0 and schedules the next poll.
     */
    private void addVehicleData() {
        addCar();
        if (isAMaps) {
            myLocationStyle.myLocationType(0);
            mAMap.setMyLocationStyle(myLocationStyle);
        }
        handlerRequest();
    }

    private void handlerRequest() {
        // Schedules the next poll only while this fragment is the current one in `MainActivity`.
        // Otherwise polling stops until `onResume`, a refresh or a menu action calls `handlerData`
        // again.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            handlerData(SharedUtils.getLong(GET_ALL_LNG_LAT_TIMER, GET_ALL_LNG_LAT_TIMER_DEFAULT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    @Override
    public boolean onClusterItemClick(ClusterItem item) {
        showVehicleInfo(item.getVehicle());
        return true;
    }
}
