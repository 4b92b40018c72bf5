/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * The map view: it draws its AMap's lines, circles, device position and markers where the
 * camera puts them, over a plain ground, shows a marker's info window above it, and passes a
 * tap on a marker to the map's marker click listener and one on the window to its info window
 * click listener. Its life-cycle calls have nothing to do.
 */
public class TextureMapView extends FrameLayout {

    private final AMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    public TextureMapView(Context context) {
        this(context, new AMapOptions());
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
        mMap = new AMap(this, options.mCamera);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * All six life-cycle methods have empty bodies in this stub, unlike AMap's view, whose
     * onCreate, onResume, onPause, onDestroy and onSaveInstanceState must be called from the
     * host's own life-cycle so that it can create, pause, save and release its map; here nothing
     * is held that they would need to manage.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The map counts as loaded once its view is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mMap::onLoaded);
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    void setInfoWindow(Marker marker, View window) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindowMarker = window != null ? marker : null;
        mInfoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            window.setOnClickListener(v -> {
                if (mMap.getOnInfoWindowClickListener() != null) {
                    mMap.getOnInfoWindowClickListener().onInfoWindowClick(marker);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoWindow != null) {
            RectF icon = iconRect(mInfoWindowMarker.getOptions());
            int width = mInfoWindow.getMeasuredWidth();
            int height = mInfoWindow.getMeasuredHeight();
            int x = (int) (icon.centerX() - width / 2f);
            int y = (int) (icon.top - height);
            mInfoWindow.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mMap.getMapType()) {
            case AMap.MAP_TYPE_SATELLITE:
                canvas.drawColor(0xFF3B4A32);
                break;
            case AMap.MAP_TYPE_NIGHT:
                canvas.drawColor(0xFF1B2433);
                break;
            default:
                canvas.drawColor(0xFFF2EFE9);
                break;
        }
        Projection projection = mMap.getProjection();
        List<Object> overlays = mMap.getOverlays();
        for (Object overlay : overlays) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, projection, ((Polyline) overlay).getOptions());
            } else if (overlay instanceof Circle) {
                drawCircle(canvas, projection, ((Circle) overlay).getOptions());
            }
        }
        Location location = mMap.getMyLocation();
        if (location != null) {
            MyLocationStyle style = mMap.getMyLocationStyle();
            Point point = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            float accuracy = Math.max(projection.metersToPixels(30), dp(8));
            fillAndStroke(canvas, point, accuracy, style.getRadiusFillColor(), style.getStrokeColor(), 1);
            fillAndStroke(canvas, point, dp(5), 0xFF2DA0F0, Color.WHITE, dp(2));
        }
        for (Object overlay : overlays) {
            if (overlay instanceof Marker) {
                drawMarker(canvas, ((Marker) overlay).getOptions());
            }
        }
    }

    private void drawPolyline(Canvas canvas, Projection projection, PolylineOptions options) {
        List<LatLng> points = options.getPoints();
        List<Integer> colors = options.getColorValues();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(options.getWidth());
        for (int i = 0; i + 1 < points.size(); i++) {
            mPaint.setColor(colors != null && i < colors.size() ? colors.get(i) : options.getColor());
            Point from = projection.toScreenLocation(points.get(i));
            Point to = projection.toScreenLocation(points.get(i + 1));
            canvas.drawLine(from.x, from.y, to.x, to.y, mPaint);
        }
    }

    private void drawCircle(Canvas canvas, Projection projection, CircleOptions options) {
        if (options.isVisible() && options.getCenter() != null) {
            fillAndStroke(canvas, projection.toScreenLocation(options.getCenter()),
                    projection.metersToPixels(options.getRadius()),
                    options.getFillColor(), options.getStrokeColor(), options.getStrokeWidth());
        }
    }

    private void fillAndStroke(Canvas canvas, Point center, float radius, int fill, int stroke, float strokeWidth) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fill);
        canvas.drawCircle(center.x, center.y, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(stroke);
        mPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(center.x, center.y, radius, mPaint);
    }

    /**
     * A marker without an icon is a red dot.
     */
    private void drawMarker(Canvas canvas, MarkerOptions options) {
        if (!options.isVisible() || options.getPosition() == null) {
            return;
        }
        RectF rect = iconRect(options);
        Bitmap icon = options.getIcon() != null ? options.getIcon().toBitmap(getContext()) : null;
        if (icon != null) {
            canvas.drawBitmap(icon, null, rect, null);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFFF5555);
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, mPaint);
        }
    }

    /**
     * Where the marker's icon lies on the view: its anchor point sits on the marker's position.
     */
    private RectF iconRect(MarkerOptions options) {
        Point point = mMap.getProjection().toScreenLocation(options.getPosition());
        Bitmap icon = options.getIcon() != null ? options.getIcon().toBitmap(getContext()) : null;
        float width = icon != null ? icon.getWidth() : dp(16);
        float height = icon != null ? icon.getHeight() : dp(16);
        float left = point.x - width * options.getAnchorU();
        float top = point.y - height * options.getAnchorV();
        return new RectF(left, top, left + width, top + height);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * A tap on a marker's icon goes to the marker click listener; the top-most marker wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is looked at, so no drag, fling or pinch ever moves the camera in
        // this stub, unlike AMap's view, whose gestures pan, zoom and rotate the map; the camera
        // changes only through AMap.moveCamera or animateCamera.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            List<Object> overlays = mMap.getOverlays();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Object overlay = overlays.get(i);
                if (overlay instanceof Marker) {
                    MarkerOptions options = ((Marker) overlay).getOptions();
                    if (options.isVisible() && options.getPosition() != null
                            && iconRect(options).contains(event.getX(), event.getY())) {
                        if (mMap.getOnMarkerClickListener() != null) {
                            mMap.getOnMarkerClickListener().onMarkerClick((Marker) overlay);
                        }
                        break;
                    }
                }
            }
        }
        // Every touch is reported as consumed, even one that hits no marker, so views behind the
        // map never receive it.
        return true;
    }
}
