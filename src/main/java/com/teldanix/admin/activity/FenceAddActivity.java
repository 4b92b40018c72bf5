/*
 * Lets the user place a circular fence on either an AMap or a Google map, then set its radius,
 * name, alarm, group and optional enter and leave time windows, and send it as an add or update
 * request. A fence passed in the intent switches the screen to edit mode, where its stored centre,
 * radius and id are drawn at once. Otherwise the device position is found, after a
 * location-permission request and, if no provider is on, after GPSReceiver sees one switched on.
 * loadDataMaps draws a draggable marker and the circle, and the slider, camera callbacks and
 * confirm handler all read the centre back from that marker. Search text feeds AMap input tips
 * into a list, a chosen tip re-centres the fence, and a successful server reply closes the screen
 * with a reload result.
 */
package com.teldanix.admin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.FenceAddPoiAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.FenceAddDialog;
import com.teldanix.admin.factory.AMapManager;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddFenceReq;
import com.work.api.open.model.ListGroupResp;
import com.work.api.open.model.client.OpenFence;
import com.work.api.open.model.client.OpenGroup;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;

import java.util.Date;
import java.util.List;

/**
 * 页面描述：添加电子围栏
 */
public class FenceAddActivity extends MapViewActivity implements SeekBar.OnSeekBarChangeListener,
        AMapManager.OnAmapLocationChangeListener, OnSuccessListener<Location>, TextWatcher, Inputtips.InputtipsListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * 权限
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Broadcast action sent when location providers are switched on or off; GPSReceiver is
     * registered for it and checks it again in onReceive.
     */
    private final String GPS_ACTION = LocationManager.PROVIDERS_CHANGED_ACTION;
    private FenceAddDialog mFenceAdd;
    private View mSearchView;
    private EditText mSearch;
    private View mFenceTimeLayout;
    private EditText mEnterBeginTime;
    private EditText mEnterEndTime;
    private EditText mOutBeginTime;
    private EditText mOutEndTime;

    private TimePickerView mEnterBeginTimePicker;
    private TimePickerView mEnterEndTimePicker;
    private TimePickerView mOutBeginTimePicker;
    private TimePickerView mOutEndTimePicker;

    /**
     * Id of the fence being edited, empty for a new one; it decides whether groups are fetched and
     * whether confirm calls addFence or updateFence with the id.
     */
    private String mId;
    /**
     * Fence read from the intent extra; non-null means edit mode, which skips the GPS prompt and
     * the device location lookup.
     */
    private OpenFence mOpenFence;
    private FenceAddPoiAdapter mAdapter = null;

    /**
     * Set only when no provider was on at map load, and kept so onDestroy can unregister it.
     */
    private GPSReceiver mGpsReceiver;

    /**
     * Fence centre for the Google map, null until a fix or a stored fence sets it; the location
     * callback and GPSReceiver test that null.
     */
    private LatLng mGoogleLatLng;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Only the active engine's marker and circle are used, chosen by isAMap(); the other engine's
     * pair stays null.
     */
    private Marker mGoogleMark;
    private com.google.android.gms.maps.model.Circle mGoogleCircle;
    private com.amap.api.maps.model.Marker mMark;
    private Circle mCircle;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Search card with the text box and the tips list that is wired up below.
        mSearchView = LayoutInflater.from(this).inflate(R.layout.map_card_view_search, mContainer, false);
        mSearch = mSearchView.findViewById(R.id.search);
        mSearch.setHint(R.string.hint_fence_search);
        addView(mSearchView);

        // Time-window panel, shown and hidden in turn with the search card and the fence dialog.
        mFenceTimeLayout = LayoutInflater.from(this).inflate(R.layout.dialog_fenceaddtime, mContainer, false);
        // Tapping the panel outside its fields closes it and reopens the dialog without passing
        // the times on; only the confirm button calls setFenceTime.
        mFenceTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFenceTimeLayout.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mFenceAdd.show(getSupportFragmentManager(), "add_fence");
            }
        });
        mEnterBeginTime = mFenceTimeLayout.findViewById(R.id.enter_begin_time);
        mEnterEndTime = mFenceTimeLayout.findViewById(R.id.enter_end_time);
        mOutBeginTime = mFenceTimeLayout.findViewById(R.id.out_begin_time);
        mOutEndTime = mFenceTimeLayout.findViewById(R.id.out_end_time);
        // All four time fields and the confirm button share mClickListener, which switches on the
        // view id.
        mEnterBeginTime.setOnClickListener(mClickListener);
        mEnterEndTime.setOnClickListener(mClickListener);
        mOutBeginTime.setOnClickListener(mClickListener);
        mOutEndTime.setOnClickListener(mClickListener);
        mFenceTimeLayout.findViewById(R.id.confirm).setOnClickListener(mClickListener);
        addView(mFenceTimeLayout);

        // Each edit of the search text starts an input-tips query through onTextChanged.
        mSearch.addTextChangedListener(this);
        RecyclerView recyclerView = mSearchView.findViewById(R.id.recycler_view);
        // Starts with no data; onGetInputtips fills it.
        mAdapter = new FenceAddPoiAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    /**
     * Handles taps on the four time fields and on the panel's confirm button.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.enter_begin_time:
                    // Each picker is built on the first tap of its field and then reused, so later
                    // taps reopen the same picker.
                    if (mEnterBeginTimePicker == null) {
                        // Only the fourth and fifth of the six setType flags are on, and the
                        // picked Date is written back through DateUtil.getHHmm, so the field holds
                        // hour and minute text.
                        mEnterBeginTimePicker = new TimePickerBuilder(FenceAddActivity.this, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                mEnterBeginTime.setText(DateUtil.getHHmm(date.getTime()));
                            }
                        }).setTitleText(getString(R.string.label_enter_begin_time))
                                .setType(new boolean[]{false, false, false, true, true, false})
                                .setSubmitColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .setCancelColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .build();
                    }
                    mEnterBeginTimePicker.show();
                    break;
                case R.id.enter_end_time:
                    if (mEnterEndTimePicker == null) {
                        mEnterEndTimePicker = new TimePickerBuilder(FenceAddActivity.this, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                mEnterEndTime.setText(DateUtil.getHHmm(date.getTime()));
                            }
                        }).setTitleText(getString(R.string.label_enter_end_time))
                                .setType(new boolean[]{false, false, false, true, true, false})
                                .setSubmitColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .setCancelColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .build();
                    }
                    mEnterEndTimePicker.show();
                    break;
                case R.id.out_begin_time:
                    if (mOutBeginTimePicker == null) {
                        mOutBeginTimePicker = new TimePickerBuilder(FenceAddActivity.this, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                mOutBeginTime.setText(DateUtil.getHHmm(date.getTime()));
                            }
                        }).setTitleText(getString(R.string.label_enter_begin_time))
                                .setType(new boolean[]{false, false, false, true, true, false})
                                .setSubmitColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .setCancelColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .build();
                    }
                    mOutBeginTimePicker.show();
                    break;
                case R.id.out_end_time:
                    if (mOutEndTimePicker == null) {
                        mOutEndTimePicker = new TimePickerBuilder(FenceAddActivity.this, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                mOutEndTime.setText(DateUtil.getHHmm(date.getTime()));
                            }
                        }).setTitleText(getString(R.string.label_enter_end_time))
                                .setType(new boolean[]{false, false, false, true, true, false})
                                .setSubmitColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .setCancelColor(ContextCompat.getColor(FenceAddActivity.this, R.color.defaultColorPrimary))
                                .build();
                    }
                    mOutEndTimePicker.show();
                    break;
                case R.id.confirm:
                    // The four fields are read as text and checked in order (enter begin, enter
                    // end, out begin, out end); the first empty one shows its own hint as the
                    // error and stops the confirm.
                    String beginTime = mEnterBeginTime.getText().toString();
                    String endTime = mEnterEndTime.getText().toString();
                    String outBeginTime = mOutBeginTime.getText().toString();
                    String outEndTime = mOutEndTime.getText().toString();
                    if (TextUtils.isEmpty(beginTime)) {
                        ToastUtil.error(FenceAddActivity.this, mEnterBeginTime.getHint());
                        return;
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        ToastUtil.error(FenceAddActivity.this, mEnterEndTime.getHint());
                        return;
                    }
                    if (TextUtils.isEmpty(outBeginTime)) {
                        ToastUtil.error(FenceAddActivity.this, mOutBeginTime.getHint());
                        return;
                    }
                    if (TextUtils.isEmpty(outEndTime)) {
                        ToastUtil.error(FenceAddActivity.this, mOutEndTime.getHint());
                        return;
                    }

                    // With all four set, the panel gives way to the search card and the dialog
                    // reopens holding the times.
                    mSearchView.setVisibility(View.VISIBLE);
                    mFenceTimeLayout.setVisibility(View.GONE);
                    mFenceAdd.setFenceTime(beginTime, endTime, outBeginTime, outEndTime);
                    mFenceAdd.show(getSupportFragmentManager(), "add_fence");
                    break;

            }
        }
    };

    @Override
    public void onInitValue() throws Exception {
        // When the extra is present the screen edits that fence: its time windows prefill the
        // panel and the title switches to the editor title.
        mOpenFence = (OpenFence) getIntent().getSerializableExtra("FenceAddActivity");
        if (mOpenFence != null) {
            mEnterBeginTime.setText(mOpenFence.getEnterBeginTime());
            mEnterEndTime.setText(mOpenFence.getEnterEndTime());
            mOutBeginTime.setText(mOpenFence.getOutBeginTime());
            mOutEndTime.setText(mOpenFence.getOutEndTime());
            setTitleName(R.string.activity_fenceditor);
        }

        super.onInitValue();
    }

    /**
     * Starts placing the fence: a new fence looks up the device position, while an existing fence
     * draws its stored centre and radius.
     */
    private void onEditor() {
        // Created once and kept, so later calls and onDestroy use the same client.
        if (mFusedLocationProviderClient == null) {
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        }

        if (mOpenFence == null) {
            if (!hasPermission(PERMISSIONS)) {
                // startLocation runs whether permission is granted or denied; on the Google path
                // its own coarse-location check then decides whether anything is requested.
                onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        startLocation();
                    }

                    @Override
                    public void onDenied(String permission) {
                        startLocation();
                    }
                });
            } else {
                startLocation();
            }
        } else {
            // Edit mode: the stored latitude and longitude go into the active engine's centre
            // field, and the stored radius replaces the default 1000 before drawing.
            mId = mOpenFence.getId();
            if (isAMap()) {
                mLatLng = new com.amap.api.maps.model.LatLng(mOpenFence.getLat(), mOpenFence.getLng());
            } else {
                mGoogleLatLng = new LatLng(mOpenFence.getLat(), mOpenFence.getLng());
            }
            mRadius = mOpenFence.getRadius();
            // With mId set, loadDataMaps also opens the fence dialog.
            loadDataMaps();
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        // AMap path: this activity joins the shared AMapManager's listeners and the manager is
        // started; results arrive in onLocationChange or onLocationError.
        if (isAMap()) {
            AMapManager mapManager = AMapManager.getInstance(this);
            mapManager.addOnAmapLocationChangeListener(this);
            mapManager.onStart();
        } else {
            // Google path: asks for the last known location, answered in onSuccess; without
            // coarse-location permission nothing is requested and no marker is drawn.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(this);
            }
        }
    }

    @Override
    public View onCustomTitleRight(TextView textRight) {
        // The title bar's right action shows an add icon; tapping it reaches onRightClickListener.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.nav_add);
        return imageView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Until a marker has been drawn there is no centre to save, so the tap only shows an
        // error.
        if (mMark == null && mGoogleMark == null) {
            ToastUtil.error(FenceAddActivity.this, R.string.text_gps_add_error);
            return;
        }

        // The centre is read from the marker, which may have moved since it was placed.
        if (isAMap()) {
            mLatLng = mMark.getPosition();
        } else {
            mGoogleLatLng = mGoogleMark.getPosition();
        }
        showFenceAdd();
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
        // Tapping the AMap marker takes its position as the centre and opens the dialog.
        mLatLng = marker.getPosition();
        showFenceAdd();
        return super.onMarkerClick(marker);
    }


    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        mGoogleLatLng = mGoogleMark.getPosition();
        showFenceAdd();
        return super.onMarkerClick(marker);
    }

    /**
     * Opens the fence dialog. The first call builds it with the shared views, the fence under
     * edit, this activity as radius listener and the confirm handler; later calls only refresh the
     * radius and show it again.
     */
    private void showFenceAdd() {
        if (mFenceAdd == null) {
            mFenceAdd = new FenceAddDialog()
                    .setFenceTimeLayout(mFenceTimeLayout)
                    .setSearchView(mSearchView)
                    .setOpenFence(mOpenFence)
                    .setRadiusWatcher(this)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Name, radius, alarm and group come from the dialog; an empty name or
                            // radius, or an alarm of -1, sends nothing.
                            String fenceName = mFenceAdd.fenceName();
                            String fenceRadius = mFenceAdd.fenceRadius();
                            int fenceAlarm = mFenceAdd.fenceAlarm();
                            if (TextUtils.isEmpty(fenceName) || TextUtils.isEmpty(fenceRadius) || fenceAlarm == -1) {
                                return;
                            }

                            AddFenceReq req = new AddFenceReq();
                            req.setFenceName(fenceName);
                            req.setRadius(fenceRadius);
                            req.setAlarm(fenceAlarm);
                            // The four time windows go into the request only when isFenceTime1()
                            // is false; otherwise they stay unset.
                            if (!mFenceAdd.isFenceTime1()) {
                                req.setEnterBeginTime(mEnterBeginTime.getText().toString());
                                req.setEnterEndTime(mEnterEndTime.getText().toString());
                                req.setOutBeginTime(mOutBeginTime.getText().toString());
                                req.setOutEndTime(mOutEndTime.getText().toString());
                            }
                            req.setGroupCode(mFenceAdd.groupCode());

                            // Coordinates come from the live marker rather than mLatLng or
                            // mGoogleLatLng, so a drag or move after the last field update is
                            // still included.
                            if (isAMap()) {
                                req.setLat(mMark.getPosition().latitude);
                                req.setLng(mMark.getPosition().longitude);
                            } else {
                                req.setLat(mGoogleMark.getPosition().latitude);
                                req.setLng(mGoogleMark.getPosition().longitude);
                            }
                            // The dialog closes and a progress indicator shows while the request
                            // runs; onResult gets the reply.
                            mFenceAdd.dismiss();
                            showProgressLoading(false, false);

                            // Empty mId means a new fence; otherwise the same request class
                            // carries the id to updateFence, so onResult handles both replies the
                            // same way.
                            if (TextUtils.isEmpty(mId)) {
                                Cheoa.getSession().addFence(req, FenceAddActivity.this);
                            } else {
                                req.setId(mId);
                                Cheoa.getSession().updateFence(req, FenceAddActivity.this);
                            }
                        }
                    });
            // Groups are fetched once, when the dialog is first built for a new fence; the reply
            // reaches the dialog through onResult.
            if (TextUtils.isEmpty(mId)) {
                Cheoa.getSession().listGroup(FenceAddActivity.this);
            }
        }

        // mRadius may have changed through the slider or edit mode, so it is pushed into the
        // dialog each time it is shown.
        mFenceAdd.setRadius(mRadius);
        mFenceAdd.show(getSupportFragmentManager(), "add_fence");
    }

    @Override
    public void onMapLoaded() {
        // The GPS prompt appears only for a new fence with neither GPS nor the network provider
        // on; edit mode uses stored coordinates and goes straight to onEditor.
        if (!isOpenGps() && mOpenFence == null) {
            new ConfirmDialog()
                    .setContent(R.string.text_gps_error)
                    .setConfirmTextResId(R.string.label_go_setting)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The settings screen's result is not read here; GPSReceiver detects
                            // when a provider is switched on.
                            startActivityForResult(intent, 0);
                        }
                    })
                    .show(getSupportFragmentManager(), "gps");
            mGpsReceiver = new GPSReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(GPS_ACTION);
            // Only broadcasters holding this permission can deliver to the receiver. It is
            // unregistered once it starts the location, or in onDestroy.
            registerReceiver(mGpsReceiver, filter, "com.cheoa.location.gps.receiver", null);
        } else {
            onEditor();
        }
    }

    /**
     * Adds a draggable marker at the active engine's centre and keeps it in mMark or mGoogleMark.
     * It then animates the camera there at zoom 12 over 400 ms, with this activity as the callback
     * that gets onFinish, and places or moves the circle.
     */
    private void loadDataMaps() {
        if (isAMap()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mLatLng);
            markerOptions.draggable(true);
            mMark = mAMap.addMarker(markerOptions);
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 12), 400, this);
        } else {
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            markerOptions.position(mGoogleLatLng);
            markerOptions.draggable(true);
            // The Google marker uses the default pin tinted azure.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            mGoogleMark = mGoogleMap.addMarker(markerOptions);
            mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(mGoogleLatLng, 12), 400, this);
        }
        addCircle();

        // In edit mode the dialog opens right after drawing, so the stored fence's settings appear
        // at once.
        if (!TextUtils.isEmpty(mId)) {
            showFenceAdd();
        }
    }

    /**
     * Runs when the camera animation from loadDataMaps ends. On AMap the marker is pinned to its
     * screen pixel, so it keeps its place on screen while the map moves under it, and
     * onCameraChangeFinish reads its new position. The pin is skipped if either pixel coordinate
     * is 0 or negative.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        if (isAMap()) {
            Projection projection = mAMap.getProjection();
            Point point = projection.toScreenLocation(mLatLng);
            if (point.x > 0 && point.y > 0) {
                mMark.setPositionByPixels(point.x, point.y);
                // The position is read back from the pinned marker and pinned again at that
                // point's pixel, so the stored centre and the pinned pixel agree.
                mLatLng = mMark.getPosition();
                point = projection.toScreenLocation(mLatLng);
                mMark.setPositionByPixels(point.x, point.y);
            }
            ToastUtil.info(this, R.string.toast_fence_amap_add);
        } else {
            ToastUtil.info(this, R.string.toast_fence_google_map_add);
        }
    }

    /**
     * AMap centre; null until a device fix, a stored fence, a search tip or a marker read sets it.
     */
    private com.amap.api.maps.model.LatLng mLatLng = null;
    /**
     * Radius shared by the circle and the dialog; 1000 for a new fence until the slider or a
     * stored fence changes it.
     */
    private int mRadius = 1000;

    /**
     * On first call creates the active engine's circle with a fixed stroke and a translucent fill
     * (alpha 100 of 255). Each call then moves it to the current centre and sets mRadius, so after
     * the slider reports 250 the circle is redrawn with radius 250 around the marker.
     */
    private void addCircle() {
        if (isAMap()) {
            if (mCircle == null) {
                CircleOptions ciOp = new CircleOptions();
                ciOp.strokeColor(ContextCompat.getColor(this, R.color.color_2da0f0));
                ciOp.fillColor(Color.argb(100, 1, 1, 1));
                ciOp.strokeWidth(4);
                mCircle = mAMap.addCircle(ciOp);
            }
            mCircle.setCenter(mLatLng);
            mCircle.setRadius(mRadius);
        } else {
            if (mGoogleCircle == null) {
                com.google.android.gms.maps.model.CircleOptions ciOp = new com.google.android.gms.maps.model.CircleOptions();
                ciOp.strokeColor(ContextCompat.getColor(this, R.color.color_2da0f0));
                ciOp.fillColor(Color.argb(100, 1, 1, 1));
                ciOp.strokeWidth(4);
                ciOp.center(mGoogleLatLng);
                mGoogleCircle = mGoogleMap.addCircle(ciOp);
            }
            mGoogleCircle.setCenter(mGoogleLatLng);
            mGoogleCircle.setRadius(mRadius);
        }

    }

    /**
     * While an AMap camera move is under way the circle is hidden, since its centre is only
     * updated when the move ends.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mCircle != null) {
            if (mCircle.isVisible()) {
                mCircle.setVisible(false);
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Does nothing until addCircle has run once; then the circle is shown again and re-centred
        // on the marker's current position.
        if (mCircle != null) {
            mCircle.setVisible(true);
            mLatLng = mMark.getPosition();
            addCircle();
        }
    }


    /**
     * On the Google map the circle hides while the marker is dragged and follows it once the drag
     * ends.
     */
    @Override
    public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {
        super.onMarkerDragStart(marker);
        if (mGoogleCircle != null) {
            if (mGoogleCircle.isVisible()) {
                mGoogleCircle.setVisible(false);
            }
        }
    }

    @Override
    public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
        super.onMarkerDragEnd(marker);
        if (mGoogleCircle != null) {
            mGoogleCircle.setVisible(true);
            mGoogleLatLng = mGoogleMark.getPosition();
            addCircle();
        }
    }

    /**
     * 判断GPS是否开启
     */
    private boolean isOpenGps() {
        // Location counts as on if either GPS or the network provider is enabled, so a
        // network-only setting skips the prompt.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver may already have unregistered itself in onReceive, and unregistering it
        // again throws, so that exception is ignored.
        if (mGpsReceiver != null) {
            try {
                unregisterReceiver(mGpsReceiver);
            } catch (Exception e) {
            }
        }

        // Stops any pending update requests started in onSuccess.
        if (mFusedLocationProviderClient != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mGoogleLocationCallback);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        // addFence and updateFence both send an AddFenceReq, so either success returns
        // Constants.ReloadCode and closes the screen.
        if (response.isSuccess()) {
            if (request instanceof AddFenceReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof ListGroupResp) {
                List<OpenGroup> data = ((ListGroupResp) response).getData();
                mFenceAdd.setGroups(data);
            }
        } else {
            // Any failed request shows the server's message and leaves the screen open.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onLocationChange(AMapLocation location) {
        // Each AMap fix sets the centre and draws the marker and circle there.
        mLatLng = new com.amap.api.maps.model.LatLng(location.getLatitude(), location.getLongitude());
        loadDataMaps();
    }

    @Override
    public void onLocationError(AMapLocation mapLocation) {
        // Only error code 12 leads to the prompt that opens this app's settings page; other errors
        // show nothing.
        if (mapLocation.getErrorCode() == 12) {
            new ConfirmDialog()
                    .setContent(R.string.text_gps_permission_error)
                    .setConfirmTextResId(R.string.label_go_setting)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // The settings page is started only if some activity can handle the
                            // intent.
                            if (!isIntentAvailable(intent)) {
                                return;
                            }
                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    })
                    .show(getSupportFragmentManager(), "location");
        }
    }

    /**
     * 判断intent是否可用
     */
    private boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
        return list.size() > 0;
    }

    /**
     * Receives the updates requested in onSuccess when no last location was cached.
     */
    private LocationCallback mGoogleLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location lastLocation = locationResult.getLastLocation();
            if (lastLocation != null) {
                // Only a fix that arrives while no centre is set is drawn; the progress indicator
                // shown in onSuccess is then dismissed.
                if (mGoogleLatLng == null) {
                    mGoogleLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    loadDataMaps();
                    dismissProgress();
                }

                // Updates are removed after the first non-null result, so at most one fix from the
                // request for 10 is used.
                if (mFusedLocationProviderClient != null) {
                    mFusedLocationProviderClient.removeLocationUpdates(mGoogleLocationCallback);
                }
            }
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(Location location) {
        // No cached location: fresh high-accuracy updates are requested, capped at 10, with a
        // progress indicator and a toast shown until mGoogleLocationCallback gets a fix.
        if (location == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(100); //设置定位间隔
                locationRequest.setFastestInterval(5000);
                locationRequest.setNumUpdates(10);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //设置定位精度
                showProgressLoading(false, false);
                ToastUtil.info(FenceAddActivity.this, R.string.toast_location_ing, Toast.LENGTH_LONG);
                mFusedLocationProviderClient.requestLocationUpdates(locationRequest, mGoogleLocationCallback, getMainLooper());
            }
        } else {
            // A cached location becomes the centre directly.
            mGoogleLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            loadDataMaps();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open fence dialog, and only leaves the screen when none is showing.
        if (mFenceAdd != null && mFenceAdd.isShow()) {
            mFenceAdd.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Slider changes from the dialog set the radius directly in the slider's units, e.g. progress
     * 500 gives mRadius 500, and redraw the circle around the marker's current position. The
     * active engine's marker must already exist.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mRadius = progress;
        if (isAMap()) {
            mLatLng = mMark.getPosition();
        } else {
            mGoogleLatLng = mGoogleMark.getPosition();
        }
        addCircle();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Text that is empty after trimming clears the list instead of querying.
        String key = charSequence.toString().trim();
        if (TextUtils.isEmpty(key)) {
            mAdapter.clear();
        } else {
            // AMap input-tips query with an empty city string, sent asynchronously; a new query
            // goes out for each change, and results come back in onGetInputtips.
            InputtipsQuery inputtipsQuery = new InputtipsQuery(key, "");
            Inputtips inputtips = new Inputtips(this, inputtipsQuery);
            inputtips.setInputtipsListener(this);
            inputtips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onGetInputtips(List<Tip> list, int resultCode) {
        // Results arrive later, so the current text is checked again; if the user has cleared it
        // meanwhile, the returned tips are not shown.
        if (TextUtils.isEmpty(mSearch.getText().toString().trim())) {
            mAdapter.clear();
        } else {
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A missing tip, or a tip without a point, cannot be placed; it shows an error and the
        // list stays as it is.
        Tip tip = mAdapter.getItem(position);
        if (tip != null) {
            LatLonPoint point = tip.getPoint();
            if (point != null) {
                mAdapter.clear();
                KeyboardUtils.hideSoftInput(mSearch);
                // The tip's coordinates become the AMap centre, and the marker and circle are
                // drawn there.
                mLatLng = new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude());
                loadDataMaps();
            } else {
                ToastUtil.error(this, R.string.toast_fence_add_location_error);
            }
        } else {
            ToastUtil.error(this, R.string.toast_fence_add_location_error);
        }
    }

    /**
     * Inner class so it can call isOpenGps and onEditor and read both centre fields; registered
     * only in onMapLoaded.
     */
    class GPSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs onEditor() only once: when a provider is turned on and no position has been set
            // yet by either map engine. The receiver is then removed, so further broadcasts before
            // the first fix start no second location.
            if (GPS_ACTION.equals(intent.getAction()) && isOpenGps() && mLatLng == null && mGoogleLatLng == null) {
                unregisterReceiver(this);
                onEditor();
            }
        }
    }
}
