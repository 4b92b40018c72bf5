package com.teldanix.admin.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.dialog.CalendarDialog;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListRangeLngLatReq;
import com.work.api.open.model.ListRangeLngLatResp;
import com.work.api.open.model.client.OpenPoint;
import com.work.api.open.model.client.OpenTrack;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays back the track of a vehicle (or of a dispatch task's vehicle) for a time range: the line
 * it drove on the map, and a car that moves along it point by point with the time it was there.
 * The range starts as the server gives it (the task's window, else the day of the vehicle's last
 * position) and is changed with the calendar.
 */
public class RangeLngLatActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String ID = "id";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String MOCK = "mock";
    /**
     * Each point is shown this long. For example, 121 points play in 60 s: 120 steps of 0.5 s.
     */
    private static final long STEP_MILLIS = 500;

    /**
     * Bound to the main looper, so step() runs on the UI thread and can move the seek bar and the
     * car.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStep = this::step;
    private TextureMapView mMapView;
    private TextView mRange;
    private TextView mPlay;
    private TextView mPointTime;
    private SeekBar mProgress;
    private CalendarDialog mCalendar;
    /**
     * Never null: showTrack puts an empty list in place of a null one.
     */
    private List<OpenPoint> mPoints = new ArrayList<>();
    /**
     * Null until a track with points is drawn. onProgressChanged moves the car only when it is
     * set.
     */
    private Marker mCar;
    private boolean mPlaying;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mMapView = new TextureMapView(this);
        ((ViewGroup) findViewById(R.id.map_container)).addView(mMapView);
        mRange = findViewById(R.id.range);
        mPlay = findViewById(R.id.play);
        mPointTime = findViewById(R.id.point_time);
        mProgress = findViewById(R.id.progress);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mRange.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mProgress.setOnSeekBarChangeListener(this);
        double lat = getIntent().getDoubleExtra(LAT, 0);
        double lng = getIntent().getDoubleExtra(LNG, 0);
        // Only a vehicle launch carries a position. At 0, 0 the map keeps its own camera until the
        // track arrives.
        if (lat != 0 || lng != 0) {
            mMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        }
        // With no times, the server picks the range.
        requestTrack(null, null);
    }

    /**
     * A position came with a vehicle from the map; a dispatch task's id comes without (0, 0).
     */
    private void requestTrack(String startTime, String endTime) {
        ListRangeLngLatReq req = new ListRangeLngLatReq();
        // This is the same test as in onInitValue: a position means ID is a vehicle id, and 0, 0
        // means it is a dispatch task's id.
        if (getIntent().getDoubleExtra(LAT, 0) != 0 || getIntent().getDoubleExtra(LNG, 0) != 0) {
            req.setVehicleId(getIntent().getStringExtra(ID));
        } else {
            req.setSchedulingId(getIntent().getStringExtra(ID));
        }
        req.setMock(getIntent().getBooleanExtra(MOCK, false));
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        showProgressLoading(false, false);
        Cheoa.getSession().listRangeLngLat(req, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.range) {
            // The dialog is built once and kept, so its listener is set only once.
            if (mCalendar == null) {
                mCalendar = CalendarDialog.newInstance(this);
                mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectRangeDate(String start, String end) {
                        // With no start day yet, the dialog stays open.
                        if (start.isEmpty()) {
                            return;
                        }
                        mCalendar.dismiss();
                        // A single picked day runs from its 00:00 to its 23:59.
                        requestTrack(start + " 00:00", (end.isEmpty() ? start : end) + " 23:59");
                    }
                });
            }
            mCalendar.show(getSupportFragmentManager(), "range");
        } else if (v.getId() == R.id.play) {
            if (mPlaying) {
                pause();
            } else if (mPoints.size() > 1) {
                // Starting again at the last point rewinds to the first.
                if (mProgress.getProgress() >= mPoints.size() - 1) {
                    mProgress.setProgress(0);
                }
                mPlaying = true;
                mPlay.setText(R.string.label_pause);
                // The first step waits a full STEP_MILLIS, so the current point is shown for as
                // long as the others.
                mHandler.postDelayed(mStep, STEP_MILLIS);
            }
        }
    }

    private void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mStep);
        mPlay.setText(R.string.label_play);
    }

    /**
     * Moves the car to the next point; at the last one the playback stops.
     */
    private void step() {
        // Setting the progress goes through onProgressChanged, which moves the car and shows the
        // time. With 5 points the max is 4: steps go 1, 2, 3 and 4, and playback stops at 4.
        int next = mProgress.getProgress() + 1;
        mProgress.setProgress(next);
        if (next >= mPoints.size() - 1) {
            pause();
        } else {
            mHandler.postDelayed(mStep, STEP_MILLIS);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar also reports its range being set, before the car is on the map.
        if (mCar != null && progress < mPoints.size()) {
            OpenPoint point = mPoints.get(progress);
            mCar.setPosition(new LatLng(point.getLat(), point.getLng()));
            mPointTime.setText(point.getTime());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging stops playback, so the handler does not move the bar against the user.
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // A successful answer of another type is ignored.
        if (response.isSuccess() && response instanceof ListRangeLngLatResp) {
            showTrack(((ListRangeLngLatResp) response).getData());
        } else if (!response.isSuccess()) {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    /**
     * Draws the track: its line, start and end, and the car at the start.
     */
    private void showTrack(OpenTrack track) {
        // Stops any playback before mPoints is replaced, so step() never runs over the old track.
        pause();
        mProgress.setProgress(0);
        setTitleName(track.getPlateNo());
        mRange.setText(getString(R.string.text_range_time, track.getStartTime(), track.getEndTime()));
        AMap map = mMapView.getMap();
        // clear() also removes the old car marker, hence the null below until a new one is added.
        map.clear();
        mCar = null;
        mPoints = track.getPoints() == null ? new ArrayList<>() : track.getPoints();
        // The bar's max is the last index, and 0 for an empty track.
        mProgress.setMax(Math.max(0, mPoints.size() - 1));
        if (mPoints.isEmpty()) {
            mPointTime.setText(null);
            ToastUtil.info(this, R.string.toast_range_no_track);
            return;
        }
        PolylineOptions line = new PolylineOptions().width(12).color(getResources().getColor(R.color.color_2da0f0, null));
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (OpenPoint point : mPoints) {
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            line.add(latLng);
            bounds.include(latLng);
        }
        map.addPolyline(line);
        OpenPoint first = mPoints.get(0);
        OpenPoint last = mPoints.get(mPoints.size() - 1);
        map.addMarker(new MarkerOptions().position(new LatLng(first.getLat(), first.getLng()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        map.addMarker(new MarkerOptions().position(new LatLng(last.getLat(), last.getLng()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
        mCar = map.addMarker(new MarkerOptions().position(new LatLng(first.getLat(), first.getLng()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_car)).anchor(0.5f, 0.5f));
        // Fits the whole track in view with 100 px of padding.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        mPointTime.setText(first.getTime());
    }

    @Override
    protected void onDestroy() {
        // Drops a pending step, so it cannot run after the views are gone.
        mHandler.removeCallbacks(mStep);
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Opens the track of the vehicle with this id and its position, or with 0, 0 of the dispatch
     * task with this id; the vehicle's position centres the map until the track is there. A demo
     * vehicle (mock) has its track from the demo data: the path it has driven on the map.
     */
    public static void launcherRangeLngLat(BaseActivity activity, String id, double lat, double lng, boolean mock) {
        Intent intent = new Intent(activity, RangeLngLatActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(LAT, lat);
        intent.putExtra(LNG, lng);
        intent.putExtra(MOCK, mock);
        activity.startActivity(intent);
    }
}
