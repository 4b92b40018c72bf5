/*
 * Shows a bottom dialog for one vehicle picked on the map. It lets the user call the driver,
 * assign or open a task, share the location, switch the oil state, open the range screen, or start
 * live video or two-way audio. Callers set the activity and vehicle before showing it. onInitView
 * finds the views, and onInitValue wires the clicks and renders the vehicle. Server replies come
 * back through onResult, and the audio call reports through the RTMP callbacks. closeRtc tears the
 * audio session down again, both on dismiss and when the vehicle changes.
 */
package com.teldanix.admin.dialog;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.MapVideoActivity;
import com.teldanix.admin.activity.RangeLngLatActivity;
import com.teldanix.admin.activity.SchedulingTaskAddActivity;
import com.teldanix.admin.activity.SchedulingTaskDetailActivity;
import com.teldanix.admin.factory.ShareWxFactory;
import com.teldanix.admin.utils.DateUtil;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pedro.rtmp.utils.ConnectCheckerRtmp;
import com.pedro.rtplibrary.rtmp.RtmpOnlyAudio;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetShareTokenReq;
import com.work.api.open.model.GetShareTokenResp;
import com.work.api.open.model.PlayAudioReq;
import com.work.api.open.model.PlayAudioResp;
import com.work.api.open.model.SetOilStatusReq;
import com.work.api.open.model.client.OpenAudio;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenShare;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.PhoneUtils;
import com.work.util.SLog;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.enums.WlComplete;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.listener.WlOnMediaInfoListener;

import java.util.Date;

/**
 * Acts as its own click listener, its own server result listener and its own RTMP connection
 * listener. Every request it sends names this instance as the callback, so onResult has to tell
 * the replies apart by their type.
 */
public class MapVehicleInfoDialog extends BaseDialog implements View.OnClickListener, OnResultDataListener, ConnectCheckerRtmp {

    /**
     * Host activity, used to launch screens, show the loading state and pickers, ask for
     * permissions, and pass results on; onClick falls back to getActivity() when it is still null.
     */
    private BaseActivity mActivity;
    /**
     * Vehicle being shown; every action reads its ids, phone and status from here, and most of
     * them do nothing while it is null.
     */
    private OpenVehicle mOpenVehicle;

    private TextView mDriverName;
    private TextView mPhone;
    private TextView mVehicleInfo;
    private TextView mUpdateDate;
    private TextView mValidity;
    private TextView mMiles;
    private TextView mStatus;
    private TextView mLocation;
    private Button mOil;
    private TextView mDoing;
    private Button mVideo;

    // 是否是虚拟数据
    private boolean isMockData;

    /**
     * Full width, no dimming of what is behind, anchored to the bottom edge, so the map above
     * stays visible.
     */
    @Override
    public float widthRatio() {
        return 1f;
    }

    @Override
    public float onDimAmount() {
        return 0.f;
    }

    @Override
    public int onGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * The audio panel views are looked up here as well, because closeRtc and animationRtc use them
     * directly. Those two methods need this step to have run first.
     */
    @Override
    public void onInitView() {
        super.onInitView();

        mDriverName = findViewById(R.id.driver_name);

        mPhone = findViewById(R.id.driver_phone);
        mPhone.setOnClickListener(this);

        mVehicleInfo = findViewById(R.id.vehicle_info);
        mUpdateDate = findViewById(R.id.update_date);
        mValidity = findViewById(R.id.validate_date);

        mMiles = findViewById(R.id.miles);

        mStatus = findViewById(R.id.status);

        mLocation = findViewById(R.id.location);

        mOil = findViewById(R.id.oil);
        mDoing = findViewById(R.id.doing);
        mVideo = findViewById(R.id.video);

        mRtcView = findViewById(R.id.rtc_view);
        mRtcLoading = findViewById(R.id.rtc_loading);
        mRtcStatus = findViewById(R.id.rtc_status);
        mRtcTime = findViewById(R.id.rtc_time);

        // The menu icon is set to its X state and works as the close button.
        MaterialMenuView closeView = findViewById(R.id.close);
        closeView.setState(MaterialMenuDrawable.IconState.X);
        closeView.setOnClickListener(this);
    }

    /**
     * Runs after onInitView, so every view this method touches already exists.
     */
    @Override
    public void onInitValue() {
        super.onInitValue();

        findViewById(R.id.allot_task).setOnClickListener(this);
        findViewById(R.id.share_location).setOnClickListener(this);
        findViewById(R.id.range).setOnClickListener(this);
        findViewById(R.id.rtc_close).setOnClickListener(this);

        mDoing.setOnClickListener(this);
        mOil.setOnClickListener(this);
        mVideo.setOnClickListener(this);

        setFlagNotFocusable();
        setBackgroundTransparent();

        // Draws whatever vehicle was set before the dialog was shown; a vehicle set later is drawn
        // only when a caller calls updateOpenVehicleInfo again.
        updateOpenVehicleInfo();

        // Dismissing the dialog always stops any audio session and releases the wake lock, so the
        // call does not keep running once the panel is gone.
        setOnDismissListener(di -> closeRtc());
    }

    /**
     * Renders every field of mOpenVehicle into the views, and callers use it to refresh the dialog
     * in place. It does nothing when there is no vehicle.
     */
    public void updateOpenVehicleInfo() {
        if (mOpenVehicle == null) {
            return;
        }

        mDriverName.setText(mOpenVehicle.getDriverName());

        String driverPhone = mOpenVehicle.getDriverPhone();
        mPhone.setText(driverPhone);

        // Plate number first, then model, capacity and name, each with a leading dash and only
        // when not empty. For example, a plate with only a model set gives "plate-model".
        StringBuilder sbVehicleInfo = new StringBuilder();
        sbVehicleInfo.append(mOpenVehicle.getPlateNo());
        if (!TextUtils.isEmpty(mOpenVehicle.getVehicleModel())) {
            sbVehicleInfo.append("-").append(mOpenVehicle.getVehicleModel());
        }
        if (!TextUtils.isEmpty(mOpenVehicle.getVehicleCap())) {
            sbVehicleInfo.append("-").append(getDialogContext().getString(R.string.text_vehicle_cap, mOpenVehicle.getVehicleCap()));
        }
        String vehicleName = mOpenVehicle.getVehicleName();
        if (!TextUtils.isEmpty(vehicleName)) {
            sbVehicleInfo.append("-").append(vehicleName);
        }

        mVehicleInfo.setText(sbVehicleInfo.toString());

        // The time value is passed both into the formatted string and as the part to highlight in
        // dark grey; validity, location and status below use the same pattern.
        String text = getString(R.string.text_update_date_time, mOpenVehicle.getTime());
        mUpdateDate.setText(StringUtils.getTextHighlight(text, mOpenVehicle.getTime(), ContextCompat.getColor(getDialogContext(), R.color.color_333333)));

        text = getString(R.string.text_validity_date, mOpenVehicle.getValidity());
        mValidity.setText(StringUtils.getTextHighlight(text, mOpenVehicle.getValidity(), ContextCompat.getColor(getDialogContext(), R.color.color_333333)));

        String speed = getString(R.string.text_travel_report_km_h, mOpenVehicle.getSpeed());

        int colorId;
        int gpsStatus = mOpenVehicle.getGpsStatus();

        // The elapsed text built from statusTime is computed up front, because both the default
        // case and case 3 append it in parentheses.
        String timeString = DateUtil.getJetLag(DateUtil.getLongTime(mOpenVehicle.getStatusTime()));
        String statusText = getString(R.string.text_vehicle_status_4) + "(" + timeString + ")";
        colorId = R.color.color_ff9f42;
        // Unknown gpsStatus values, including 0 and 4, keep the orange status-4 text with its
        // elapsed time. 1 shows the status-1 text in dark grey, 2 shows the speed in green, and 3
        // shows the status-3 text with its elapsed time in red.
        switch (gpsStatus) {
            default:
                break;
            case 1:
                statusText = getString(R.string.text_vehicle_status_1);
                colorId = R.color.color_333333;
                break;
            case 2:
                statusText = speed;
                colorId = R.color.color_40d4b6;
                break;
            case 3:
                statusText = getString(R.string.text_vehicle_status_3) + "(" + timeString + ")";
                colorId = R.color.color_ff5555;
                break;
        }

        // acc "0" and "1" each add their own segment, "1" with its elapsed time; any other value,
        // null included, adds nothing.
        String accStatus = "";
        if ("0".equals(mOpenVehicle.getAcc())) {
            accStatus = getString(R.string.text_vehicle_acc_0);
        } else if ("1".equals(mOpenVehicle.getAcc())) {
            String accTime = DateUtil.getJetLag(DateUtil.getLongTime(mOpenVehicle.getAccTime()));
            accStatus = getString(R.string.text_vehicle_acc_1, accTime);
        }
        if (!TextUtils.isEmpty(accStatus)) {
            statusText += " | " + accStatus;
        }

        /**
         * 通用实时设备状态信息
         */
        String voltage = mOpenVehicle.getVoltage();
        // A voltage of exactly "100%" is left out of the status, as is an empty one.
        if (!TextUtils.isEmpty(voltage) && !"100%".equals(voltage)) {
            statusText += " | " + getString(R.string.text_voltage_item, voltage);
        }

        String batteryVoltage = mOpenVehicle.getBatteryVoltage();
        if (!TextUtils.isEmpty(batteryVoltage)) {
            statusText += " | " + getString(R.string.text_battery_voltage, batteryVoltage);
        }

        /**
         * 油位信息
         */
        String oilVolume = mOpenVehicle.getOilVolume();
        // Main and vice volumes are appended right after the total with no separator, and only
        // when a total exists and both parts are non-empty.
        if (!TextUtils.isEmpty(oilVolume)) {
            statusText += " | " + getString(R.string.text_oil_volume, oilVolume);

            String mainOilVolume = mOpenVehicle.getMainOilVolume();
            String viceOilVolume = mOpenVehicle.getViceOilVolume();
            if (!TextUtils.isEmpty(mainOilVolume) && !TextUtils.isEmpty(viceOilVolume)) {
                statusText += getString(R.string.text_oil_main, mainOilVolume) +
                        getString(R.string.text_oil_vice, viceOilVolume);
            }
        }

        String degree1 = mOpenVehicle.getDegree1();
        if (!TextUtils.isEmpty(degree1)) {
            statusText += " | " + getString(R.string.text_oil_degree1, degree1);
        }

        // The whole joined status, extras included, is highlighted in the colour chosen by
        // gpsStatus.
        text = getString(R.string.text_vehicle_status, statusText);
        mStatus.setText(StringUtils.getTextHighlight(text, statusText, ContextCompat.getColor(getDialogContext(), colorId)));

        // 今日行程信息
        StringBuilder sbMileageInfo = new StringBuilder();
        // Each mileage value is divided by 1000 and rounded to one decimal: 12345 becomes
        // Math.round(123.45f) = 123, then 123 / 10f = 12.3.
        sbMileageInfo.append(
                getString(R.string.text_vehicle_miles,
                        String.valueOf(Math.round(mOpenVehicle.getTotalMiles() / 100f) / 10f),
                        String.valueOf(Math.round(mOpenVehicle.getTodayMiles() / 100f) / 10f)
                )
        );
        String todayVol = mOpenVehicle.getTodayVol();
        if (!TextUtils.isEmpty(todayVol)) {
            sbMileageInfo.append(getString(R.string.text_vehicle_vol, mOpenVehicle.getTodayVol()));
        }

        mMiles.setText(sbMileageInfo);

        // 车辆定位信息
        String location = mOpenVehicle.getAddress();
        // The location line highlights the address; a null address is passed to the formatter as
        // is.
        text = getString(R.string.text_vehicle_location, location);

        mLocation.setText(StringUtils.getTextHighlight(text, location, ContextCompat.getColor(getDialogContext(), R.color.color_333333)));

        // 正在执行任务
        if (mOpenVehicle.getIsDoing() == 0 && !TextUtils.isEmpty(mOpenVehicle.getSchedulingId())) {
            // 有等待任务
            mDoing.setVisibility(View.VISIBLE);
            // isDoing 0 with a scheduling id shows the waiting-task text in green; isDoing 1 shows
            // the running task in red; anything else hides the row. The row's click opens the task
            // by that scheduling id.
            mDoing.setTextColor(ContextCompat.getColor(mActivity, R.color.color_28a745));
            mDoing.setText(mActivity.getResources().getString(R.string.text_vehicle_doing_0, mOpenVehicle.getSchContent()));

        } else if (mOpenVehicle.getIsDoing() == 1) {
            // 有正在进行任务
            mDoing.setVisibility(View.VISIBLE);
            mDoing.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff5555));
            mDoing.setText(mActivity.getResources().getString(R.string.text_vehicle_doing_1, mOpenVehicle.getSchContent()));

        } else {
            mDoing.setVisibility(View.GONE);
        }

        // The oil button starts hidden and shows only for status 1 or 2; onClick maps each of
        // these to the opposite state.
        int oilStatus = mOpenVehicle.getOilStatus();
        mOil.setVisibility(View.GONE);
        if (oilStatus == 1) {
            mOil.setVisibility(View.VISIBLE);
            mOil.setText(R.string.text_oil_1);
        } else if (oilStatus == 2) {
            mOil.setVisibility(View.VISIBLE);
            mOil.setText(R.string.text_oil_2);
        }

        int deviceType = mOpenVehicle.getImeiDeviceType();
        // Bit value 2 of the device type decides the video button. Types 2, 3 and 6 show it, while
        // 1, 4 and 5 hide it.
        if ((deviceType & 2) > 0) {
            mVideo.setVisibility(View.VISIBLE);

        } else {
            mVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so it can be chained with the other setup calls before show().
     */
    public MapVehicleInfoDialog setActivity(BaseActivity activity) {
        this.mActivity = activity;
        return this;
    }

    /**
     * When a vehicle with a different IMEI replaces the current one, the running audio session is
     * closed first, since that session belongs to the old device. The new vehicle is only stored;
     * updateOpenVehicleInfo has to be called to redraw.
     */
    public void setOpenVehicle(OpenVehicle openVehicle) {
        if (mOpenVehicle != null) {
            if (!openVehicle.getImei().equals(mOpenVehicle.getImei())) {
                closeRtc();
            }
        }
        this.mOpenVehicle = openVehicle;
    }

    @Override
    public void onClick(View v) {
        // The dialog may be shown without setActivity, so the hosting activity is cast to
        // BaseActivity before any branch uses mActivity.
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }

        switch (v.getId()) {

            // 分配任务
            case R.id.allot_task:
                if (mOpenVehicle == null) {
                    break;
                }

                // The new-task screen expects a driver, so one is built from the vehicle's driver
                // and vehicle fields and passed with a null third argument.
                OpenDriver driver = new OpenDriver();
                driver.setId(mOpenVehicle.getDriverId());
                driver.setVehicleId(mOpenVehicle.getVehicleId());
                driver.setVehicleName(mOpenVehicle.getVehicleName());
                driver.setVehicleModel(mOpenVehicle.getVehicleModel());
                driver.setPlateNo(mOpenVehicle.getPlateNo());
                driver.setDriverName(mOpenVehicle.getDriverName());
                driver.setDriverPhone(mOpenVehicle.getDriverPhone());
                SchedulingTaskAddActivity.launcherAddTask(mActivity, driver, null);
                break;

            case R.id.driver_phone: // 拨打电话
                if (mOpenVehicle != null) {
                    PhoneUtils.dial(getDialogContext(), mOpenVehicle.getDriverPhone());
                }
                break;

            case R.id.share_location:
                // The share editor is built once and reused on later clicks, and its confirm
                // handler reads the current mOpenVehicle when it runs.
                if (mShareLocation == null) {
                    mShareLocation = new EditorDialog()
                            .setTitleResId(R.string.text_map_share_location)
                            .setEditorHintResId(R.string.hint_map_share_location)
                            .setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /**
                                     * 分享车辆位置
                                     */
                                    String shareHours = mShareLocation.value();
                                    // An empty entry leaves the editor open and shows the same
                                    // prompt toast used for unparsable input.
                                    if (TextUtils.isEmpty(shareHours)) {
                                        ToastUtil.error(getDialogContext(), R.string.toast_map_share_location);

                                    } else {
                                        // The input is parsed as whole hours. Text that is no
                                        // number of hours, such as too many digits, is asked
                                        // again, as an empty one is.
                                        long timeLong;
                                        try {
                                            timeLong = Long.parseLong(shareHours);
                                        } catch (NumberFormatException e) {
                                            ToastUtil.error(getDialogContext(), R.string.toast_map_share_location);
                                            return;
                                        }
                                        mShareLocation.dismiss();

                                        // 输入的小时数换算为结束时间
                                        timeLong = timeLong * 60L * 60L * 1000L + System.currentTimeMillis();

                                        // Whole hours are turned into an absolute end time from
                                        // now. For example, "2" adds 2 × 3,600,000 = 7,200,000 ms,
                                        // and that end time is sent as the share token's expiry.
                                        String endTime = DateUtil.getYYYY_MM_dd_HH_mm_ss(new Date(timeLong));

                                        GetShareTokenReq req = new GetShareTokenReq();
                                        req.setEndTime(endTime);
                                        req.setVehicleId(mOpenVehicle.getVehicleId());

                                        mActivity.showProgressLoading();
                                        // The reply arrives in onResult as GetShareTokenResp,
                                        // which reads the end time back from this request to build
                                        // the share title.
                                        Cheoa.getSession().getShareToken(req, MapVehicleInfoDialog.this);
                                    }
                                }
                            });
                }
                // Tag "share_location" is the fragment tag under this dialog's child manager.
                mShareLocation.show(getChildFragmentManager(), "share_location");
                break;

            case R.id.oil:
                if (mOpenVehicle == null) {
                    return;
                }
                // Status 1 asks to confirm and then requests status 2, and status 2 requests
                // status 1; any other status does nothing. After a success only a toast appears,
                // and the button keeps its text until new vehicle data is drawn.
                int oilStatus = mOpenVehicle.getOilStatus();
                if (oilStatus == 1) {
                    new ConfirmDialog()
                            .setContent(R.string.text_oil_1_confirm)
                            .setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SetOilStatusReq req = new SetOilStatusReq();
                                    req.setStatus(2);
                                    req.setVehicleId(mOpenVehicle.getVehicleId());

                                    mActivity.showProgressLoading();
                                    Cheoa.getSession().setOilStatus(req, MapVehicleInfoDialog.this);
                                }
                            })
                            .show(getChildFragmentManager(), "oil");

                } else if (oilStatus == 2) {
                    new ConfirmDialog()
                            .setContent(R.string.text_oil_2_confirm)
                            .setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SetOilStatusReq req = new SetOilStatusReq();
                                    req.setStatus(1);
                                    req.setVehicleId(mOpenVehicle.getVehicleId());

                                    mActivity.showProgressLoading();
                                    Cheoa.getSession().setOilStatus(req, MapVehicleInfoDialog.this);
                                }
                            })
                            .show(getChildFragmentManager(), "oil");
                }
                break;

            case R.id.range:
                if (mOpenVehicle != null) {
                    // The mock flag is passed along so the range screen knows whether it is
                    // working with mock data.
                    RangeLngLatActivity.launcherRangeLngLat(mActivity, mOpenVehicle.getVehicleId(),
                            mOpenVehicle.getLat(), mOpenVehicle.getLng(), isMockData);
                }
                break;

            case R.id.close:
                dismiss();
                break;

            case R.id.video:
                if (mOpenVehicle != null) {
                    // Mock vehicles get an info toast instead of the picker, so no live request is
                    // ever sent for them.
                    if (isMockData) {
                        ToastUtil.info(getDialogContext(), R.string.toast_mock_video);
                        return;
                    }

                    mActivity.showPickerPopup(mActivity.getResources().getStringArray(
                            R.array.video_voice),
                            (parent, itemView, position, id) -> {
                                // Picker position 0 opens live video in another screen. Position 1
                                // starts the audio call inside this dialog, once the microphone
                                // permission has been granted.
                                if (position == 0) {
                                    // 视频直播
                                    MapVideoActivity.launcherPlayLive(mActivity, mOpenVehicle.getImei(),
                                            mOpenVehicle.getPlateNo(), true);

                                } else if (position == 1) {
                                    // 监听音频
                                    mActivity.onPermissionChecker(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionsResultAction() {
                                        @Override
                                        public void onGranted() {
                                            // When an audio stream is already pushing, a second
                                            // grant does not send a new request.
                                            if (mRtmpAudio != null && mRtmpAudio.isStreaming()) {
                                                return;
                                            }

                                            PlayAudioReq req = new PlayAudioReq();
                                            req.setImei(mOpenVehicle.getImei());

                                            mActivity.showProgressLoading();
                                            // The reply comes back as PlayAudioResp, which opens
                                            // the push and playback sides of the call.
                                            Cheoa.getSession().playAudio(req, MapVehicleInfoDialog.this);
                                        }

                                        @Override
                                        public void onDenied(String permission) {
                                            ToastUtil.error(mActivity, R.string.toast_record_permission_denied);
                                        }
                                    });
                                }
                            });
                }
                break;

            case R.id.rtc_close:
                closeRtc();
                break;

            // 点击任务
            case R.id.doing:
                if (mOpenVehicle != null) {
                    startActivity(new Intent(mActivity, SchedulingTaskDetailActivity.class).putExtra(SchedulingTaskDetailActivity.class.getSimpleName(), mOpenVehicle.getSchedulingId()));
                }
                break;
            default:
                break;
        }
    }

    public OpenVehicle getOpenVehicle() {
        return mOpenVehicle;
    }

    public void setMockData(boolean mockData) {
        isMockData = mockData;
    }

    /**
     * 音视频直播
     */
    private TextView mRtcTime;
    /**
     * The panel that is shown while an audio call runs. animationRtc makes it visible and closeRtc
     * hides it.
     */
    private View mRtcView;
    private View mRtcLoading;
    private TextView mRtcStatus;
    private EditorDialog mShareLocation;

    /**
     * Pushes microphone audio to the audio address of the OpenAudio reply; it is created on the
     * first call and reused after that.
     */
    private RtmpOnlyAudio mRtmpAudio;
    /**
     * Plays the reply's video address in audio-only mode, so the vehicle side of the call is heard
     * here.
     */
    private WlMedia mWlMedia;
    /**
     * Keeps the screen dim but awake during a call; it is created once in animationRtc and
     * released in closeRtc.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Seconds shown on the call timer, where -1 means not counting yet. animationRtc sets it to
     * -1, onPrepared sets it to 0, and only values of 0 or more are incremented.
     */
    private long mRtcSeconds = -1L;

    // 关闭监听
    public void closeRtc() {
        // Stops the moving bar before the panel is hidden, and then stops the recording, the
        // stream and the playback where they exist.
        mRtcLoading.clearAnimation();

        if (mRtmpAudio != null) {
            mRtmpAudio.stopRecord();
            mRtmpAudio.stopStream();
        }

        if (mWlMedia != null) {
            mWlMedia.stop();
        }

        // Released only while held, because the lock may be unused or may already have timed out.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        mRtcView.setVisibility(View.GONE);
    }

    /**
     * Puts the panel into its connecting state. It is called right after the stream starts, and
     * onPrepared later switches the panel to the connected look.
     */
    private void animationRtc() {
        mRtcSeconds = -1L;
        mRtcTime.setText(null);
        mRtcView.setVisibility(View.VISIBLE);
        mRtcStatus.setText(R.string.text_record_status_2);
        mRtcLoading.setBackgroundResource(R.drawable.shape_2da0f0_radius_5);
        mRtcLoading.clearAnimation();

        AnimationSet animationSet = new AnimationSet(true);
        // Moves the bar from 0 to 88% of the parent's width and back over 8000 ms each way,
        // forever, while the vertical position stays fixed.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.88f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(8000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(translateAnimation);

        mRtcLoading.setAnimation(animationSet);

        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) mActivity.getSystemService(Service.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cheoa:voice");
        }

        // The hold times out after 60 × 60 × 1000 = 3,600,000 ms (one hour), even if closeRtc
        // never runs.
        mWakeLock.acquire(60 * 60 * 1000L);
    }

    /**
     * Handles every reply for this dialog. The activity sees each one first, and failures only
     * show the server's message.
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        mActivity.onResult(request, response);
        if (response.isSuccess()) {
            // Share and audio replies are matched by response type, while the oil reply is matched
            // by request type.
            if (response instanceof GetShareTokenResp) {
                OpenShare shareToken = ((GetShareTokenResp) response).getData();

                String time = ((GetShareTokenReq) request).getEndTime();
                String title = getDialogContext().getResources().getString(R.string.text_share_wx_location, mOpenVehicle.getPlateNo(), time);
                ShareWxFactory.getInstance(mActivity).shareVehicleLocation(shareToken, title);

            } else if (request instanceof SetOilStatusReq) {
                ToastUtil.success(mActivity, R.string.toast_oil_success);

            } else if (response instanceof PlayAudioResp) {
                // 开始监听
                OpenAudio openAudio = ((PlayAudioResp) response).getData();

                // The pusher reports back to this dialog and has logging turned off.
                if (mRtmpAudio == null) {
                    mRtmpAudio = new RtmpOnlyAudio(this);
                    mRtmpAudio.setLogs(false);
                }

                // When audio preparation fails, nothing is pushed and the panel stays hidden, but
                // playback below is still prepared.
                if (mRtmpAudio.prepareAudio()) {
                    mRtmpAudio.startStream(openAudio.getAudio());
                    animationRtc();
                }

                // The listener is attached only once, when the player is created, and later calls
                // reuse it.
                if (mWlMedia == null) {
                    mWlMedia = new WlMedia();
                    mWlMedia.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
                    mWlMedia.setOnMediaInfoListener(new WlOnMediaInfoListener() {
                        @Override
                        public void onPrepared() {
                            // Playback starts only after preparation, and the timer is switched
                            // from -1 to 0 here, so the bitrate ticks count from this moment.
                            mWlMedia.start();
                            mRtcStatus.setText(R.string.text_record_status_1);
                            mRtcLoading.setBackgroundResource(R.drawable.shape_28a745_radius_5);
                            mRtcSeconds = 0L;
                            ToastUtil.success(mActivity, "开始通话...");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.error(mActivity, "error:" + code + ">" + msg);
                        }

                        @Override
                        public void onLoad(boolean b) {
                            SLog.e("onLoad:" + b);
                        }

                        @Override
                        public void onTimeInfo(double v, double v1) {

                        }

                        @Override
                        public void onComplete(WlComplete wlComplete, String s) {
                            SLog.e("onComplete:" + s);
                        }

                        @Override
                        public void onPause(boolean b) {
                            SLog.e("onPause:" + b);
                        }

                        @Override
                        public void onSeekFinish() {
                            SLog.e("onSeekFinish");
                        }

                        @Override
                        public void onLoopPlay(int i) {
                            SLog.e("onLoopPlay:" + i);
                        }

                        @Override
                        public byte[] decryptBuffer(byte[] bytes) {
                            return new byte[0];
                        }

                        @Override
                        public byte[] readBuffer(int i) {
                            return new byte[0];
                        }
                    });
                }

                // The source is set again on every reply and then prepared, so a new call replaces
                // the previous source.
                mWlMedia.setSource(openAudio.getVideo());
                mWlMedia.prepared();
                SLog.e("start stream from android!");
            }

        } else {
            ToastUtil.error(mActivity, response.getMessage());
        }
    }


    /**
     * Only the connected state changes the panel. The other connection callbacks below only write
     * to the log.
     */
    @Override
    public void onConnectionSuccessRtmp() {
        SLog.e("onConnectionSuccessRtmp");
        // Posted to the status view so the text change runs on the UI thread.
        mRtcStatus.post(() -> mRtcStatus.setText(R.string.text_record_status_3));
    }

    @Override
    public void onConnectionFailedRtmp(String s) {
        SLog.e("onConnectionFailedRtmp:" + s);
    }

    @Override
    public void onNewBitrateRtmp(long l) {
        // Nothing is counted until playback is prepared. The count is kept on the UI thread, where
        // it is also reset, as this callback may come on the RTMP thread.
        mRtcTime.post(() -> {
            if (mRtcSeconds >= 0L) {
                mRtcSeconds++;
                mRtcTime.setText(DateUtil.formatHhMmSs(mRtcSeconds));
            }
        });
    }

    @Override
    public void onDisconnectRtmp() {
        SLog.e("onDisconnectRtmp");
    }

    @Override
    public void onAuthErrorRtmp() {
        SLog.e("onAuthErrorRtmp");
    }

    @Override
    public void onAuthSuccessRtmp() {
        SLog.e("onAuthSuccessRtmp");
    }

    @Override
    public void onConnectionStartedRtmp(String s) {
        SLog.e("onConnectionStartedRtmp:" + s);
    }
}
