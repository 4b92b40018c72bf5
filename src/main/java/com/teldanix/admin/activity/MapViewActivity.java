/*
 * Base activity for map screens, hosting either an AMap TextureMapView or a Google MapView, picked
 * once in onInitView by isAMap. The map view sits at index 0 of the layout's container, so views a
 * subclass adds later lie on top of it. With AMap, mAMap is ready at once and its listeners are
 * set in onInitValue; with Google, mGoogleMap stays null until onMapReady. Subclasses override the
 * empty event hooks, and each lifecycle call is passed on to whichever map view exists.
 */
package com.teldanix.admin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.teldanix.admin.R;
import com.teldanix.admin.fragment.MapManagerFragment;
import com.work.util.SharedUtils;

/**
 * Base of the screens on a map: AMap's, or Google's where the saved "default_maps" setting is
 * false (Google's needs the Play services app). The shared layout's container holds the map view
 * under the views the screen adds; the map's load, marker, info window, drag and camera events come
 * to the hooks below, and the map view follows the screen's life cycle.
 */
public abstract class MapViewActivity extends BaseActivity implements AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
        AMap.CancelableCallback, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.CancelableCallback {

    /**
     * The layout's container holding the map view and any views over it.
     */
    protected ViewGroup mContainer;
    /**
     * Set only on the AMap path; null otherwise.
     */
    protected AMap mAMap;
    /**
     * Set only on the Google path, and only once onMapReady has run.
     */
    protected GoogleMap mGoogleMap;
    private TextureMapView mMapView;
    private MapView mGoogleMapView;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_map_view;
    }

    /**
     * Whether the map is AMap's (the saved choice, AMap by default) rather than Google's.
     */
    public boolean isAMap() {
        // Read from settings on each call; the map already built in onInitView stays the kind it
        // picked then.
        return SharedUtils.getBoolean(MapManagerFragment.DEFAULT_AMAP, true);
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mContainer = findViewById(R.id.container);
        // Makes the map fill the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (isAMap()) {
            mMapView = new TextureMapView(this);
            // Created without saved state.
            mMapView.onCreate(null);
            // Index 0 puts the map below the container's other children.
            mContainer.addView(mMapView, 0, params);
            mAMap = mMapView.getMap();
        } else {
            mGoogleMapView = new MapView(this);
            mGoogleMapView.onCreate(null);
            mContainer.addView(mGoogleMapView, 0, params);
        }
    }

    /**
     * The map's events start once the screen has set its values.
     */
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // mAMap is non-null only on the AMap path, so it selects the branch.
        if (mAMap != null) {
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnInfoWindowClickListener(this);
            mAMap.setOnCameraChangeListener(this);
            mAMap.setOnMapLoadedListener(this);
        } else {
            // Listeners are attached when the map arrives in onMapReady.
            mGoogleMapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Code that uses mGoogleMap must wait for this call.
        mGoogleMap = googleMap;
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnInfoWindowClickListener(this);
        mGoogleMap.setOnMarkerDragListener(this);
        // A subclass defines a single onMapLoaded, which serves both AMap's and Google's load
        // callbacks because they share its signature.
        mGoogleMap.setOnMapLoadedCallback(this);
    }

    /**
     * Adds a view over the map.
     */
    public void addView(View view) {
        // Added after the map, so it is drawn above it.
        mContainer.addView(view);
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
        // Returning false leaves the map's default handling of the tap in place.
        return false;
    }

    @Override
    public boolean onMarkerClick(@NonNull com.google.android.gms.maps.model.Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(com.amap.api.maps.model.Marker marker) {
    }

    @Override
    public void onInfoWindowClick(@NonNull com.google.android.gms.maps.model.Marker marker) {
    }

    @Override
    public void onMarkerDragStart(@NonNull com.google.android.gms.maps.model.Marker marker) {
    }

    @Override
    public void onMarkerDrag(@NonNull com.google.android.gms.maps.model.Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(@NonNull com.google.android.gms.maps.model.Marker marker) {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * A camera animation ended.
     */
    @Override
    public void onFinish() {
    }

    /**
     * Like onFinish, this serves both AMap's and Google's cancelable camera callbacks.
     */
    @Override
    public void onCancel() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only Google's view receives onStart and onStop here.
        if (mGoogleMapView != null) {
            mGoogleMapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each call reaches only the map view that was created.
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleMapView != null) {
            mGoogleMapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onLowMemory();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            // Passed on to the live map view so it can add its own state.
            mMapView.onSaveInstanceState(outState);
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onSaveInstanceState(outState);
        }
    }
}
