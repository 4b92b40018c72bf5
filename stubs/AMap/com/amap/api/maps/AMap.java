/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a TextureMapView: it keeps the markers, circles and lines added to it and the
 * camera, and has its view draw them. There are no map tiles: the view shows a plain ground in
 * the colour of the map type under the overlays.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;

    /**
     * Where this machine's device stands: "latitude,longitude" in the system property
     * amap.location, by default the civic centre of Shenzhen.
     */
    private static final String LOCATION = "amap.location";
    private static final String DEFAULT_LOCATION = "22.543099,114.057868";
    private static final float MIN_ZOOM = 3;

    private final TextureMapView mView;
    private final List<Object> mOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera;
    private float mMaxZoom = 20;
    private int mMapType = MAP_TYPE_NORMAL;
    private String mMapLanguage = "zh_cn";
    private boolean mTrafficEnabled;
    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();
    private boolean mMyLocationEnabled;
    private boolean mLoaded;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapLoadedListener mOnMapLoadedListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;

    AMap(TextureMapView view, CameraPosition camera) {
        mView = view;
        mCamera = camera != null ? camera : new CameraPosition(myLatLng(), 10, 0, 0);
    }

    /**
     * Where this machine's device stands (read by the location client too).
     */
    public static LatLng myLatLng() {
        String[] parts = System.getProperty(LOCATION, DEFAULT_LOCATION).split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mOverlays.add(marker);
        invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        mOverlays.add(circle);
        invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        mOverlays.add(polyline);
        invalidate();
        return polyline;
    }

    /**
     * Takes a marker, circle or line off the map (their remove() calls this).
     */
    public void remove(Object overlay) {
        mOverlays.remove(overlay);
        if (overlay == mView.getInfoWindowMarker()) {
            mView.setInfoWindow(null, null);
        }
        invalidate();
    }

    /**
     * Removes every marker, circle and line.
     */
    public void clear() {
        mOverlays.clear();
        mView.setInfoWindow(null, null);
        invalidate();
    }

    /**
     * Redraws the view after an overlay changed (the overlays call this).
     */
    public void invalidate() {
        mView.invalidate();
        mView.requestLayout();
    }

    List<Object> getOverlays() {
        return mOverlays;
    }

    /**
     * The shown markers whose position lies within the view.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<>();
        Projection projection = getProjection();
        for (Object overlay : mOverlays) {
            if (overlay instanceof Marker && ((Marker) overlay).getOptions().isVisible()) {
                Point point = projection.toScreenLocation(((Marker) overlay).getPosition());
                if (point.x >= 0 && point.y >= 0 && point.x <= mView.getWidth() && point.y <= mView.getHeight()) {
                    markers.add((Marker) overlay);
                }
            }
        }
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition camera = update.mChange.apply(mCamera, mView.getWidth(), mView.getHeight());
        float zoom = Math.max(MIN_ZOOM, Math.min(mMaxZoom, camera.zoom));
        mCamera = new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
        invalidate();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCamera);
            mOnCameraChangeListener.onCameraChangeFinish(mCamera);
        }
    }

    /**
     * The listener hears each move of the camera, as it starts and once it has ended (at once,
     * there being no animation).
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    /**
     * The camera goes to its new place at once; there is no animation to watch.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * As animateCamera(update); the callback's onFinish runs next on the main thread.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        // durationMs is ignored and onCancel never runs here; AMap animates for that time and
        // calls onCancel when another camera change cuts the animation short.
        moveCamera(update);
        if (callback != null) {
            mView.post(callback::onFinish);
        }
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMaxZoomLevel(float zoom) {
        mMaxZoom = zoom;
        if (mCamera.zoom > zoom) {
            moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    /**
     * The language of the map's labels; this map has none to show.
     */
    public void setMapLanguage(String language) {
        mMapLanguage = language;
    }

    /**
     * Traffic is drawn from AMap's live data, which is not to be had here: the switch is kept.
     */
    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
        invalidate();
    }

    MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    /**
     * Shows the device's position (from the amap.location setting); with a style of type 1 the
     * camera also goes there once.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled && mMyLocationStyle.getMyLocationType() == 1) {
            moveCamera(CameraUpdateFactory.changeLatLng(myLatLng()));
        }
        invalidate();
    }

    /**
     * The device's position while it is shown, else null.
     */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        // The position is there from the start, with or without a location permission; AMap gives
        // null until its first fix arrives.
        LatLng latLng = myLatLng();
        AMapLocation location = new AMapLocation("amap");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }

    /**
     * The listener hears once the view is on screen (at once if it already is).
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mOnMapLoadedListener = listener;
        if (mLoaded && listener != null) {
            mView.post(listener::onMapLoaded);
        }
    }

    void onLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            if (mOnMapLoadedListener != null) {
                mOnMapLoadedListener.onMapLoaded();
            }
        }
    }

    /**
     * The listener hears a tap on a marker's info window.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return mOnInfoWindowClickListener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * Shows above the marker the adapter's window (getInfoWindow, else getInfoContents), or
     * without an adapter the marker's title and snippet (Marker.showInfoWindow calls this).
     */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = mInfoWindowAdapter.getInfoContents(marker);
            }
        } else if (marker.getOptions().getTitle() != null) {
            TextView text = new TextView(mView.getContext());
            String snippet = marker.getOptions().getSnippet();
            text.setText(snippet == null ? marker.getOptions().getTitle() : marker.getOptions().getTitle() + "\n" + snippet);
            text.setBackgroundColor(Color.WHITE);
            window = text;
        }
        mView.setInfoWindow(marker, window);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
