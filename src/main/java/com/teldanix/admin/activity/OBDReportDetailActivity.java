package com.teldanix.admin.activity;

import android.content.Intent;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddVehicleReq;
import com.work.api.open.model.GetOBDDetailResp;
import com.work.api.open.model.client.OpenTravelReport;
import com.work.util.ToastUtil;

/**
 * Shows every field of a single trip. The trip is looked up by the imei and end time passed in
 * through the intent.
 */
public class OBDReportDetailActivity extends BaseActivity {
    private static final String TITLE="title";
    private static final String END_TIME="endTime";

    private TextView mTravelId;
    private TextView mTotalMiles;
    private TextView mTotalVol;
    private TextView mUreaPer;
    private TextView mVin;
    private TextView mFaultCode;
    private TextView mEngineLoad;
    private TextView mCoolTemp;
    private TextView mMapPressure;
    private TextView mIntelTemp;
    private TextView mMaxWaterTemp;
    private TextView mHighRotateTime;
    private TextView mHighRotateSeconds;
    private TextView mMaxRotate;
    private TextView mSlowRotateTime;
    private TextView mSlowRotateSecondsLong;
    private TextView mSlowRotateSeconds;
    private TextView mCostSpeed;
    private TextView mAvgCost;
    private TextView mTotalCost;
    private TextView mTotalTravelMiles;
    private TextView mTiredSeconds;
    private TextView mAvgSpeed;
    private TextView mMaxSpeed;
    private TextView mRushAddSpeedTimes;
    private TextView mRushMinusSpeed;
    private TextView mRushRotateTimes;
    private TextView mRushChangeRoadTime;
    private TextView mRushHaltTime;

    private TextView mBatteryVoltage;
    private TextView mMaxElePressure;
    private TextView mIntAirFlow;
    private TextView mThPosition;
    private TextView mFireAngle;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTravelId = findViewById(R.id.travel_id);
        mTotalMiles = findViewById(R.id.total_miles);
        mTotalVol = findViewById(R.id.total_vol);
        mUreaPer = findViewById(R.id.urea_per);
        mVin = findViewById(R.id.vin);
        mFaultCode = findViewById(R.id.fault_code);
        mEngineLoad = findViewById(R.id.engine_load);
        mCoolTemp = findViewById(R.id.cool_temp);
        mMapPressure = findViewById(R.id.map_pressure);
        mIntelTemp = findViewById(R.id.intel_temp);
        mMaxWaterTemp = findViewById(R.id.max_water_temp);
        mHighRotateTime = findViewById(R.id.high_rotate_time);
        mHighRotateSeconds = findViewById(R.id.high_rotate_seconds);
        mMaxRotate = findViewById(R.id.max_rotate);
        mSlowRotateTime = findViewById(R.id.slow_rotate_time);
        mSlowRotateSecondsLong = findViewById(R.id.slow_rotate_seconds_long);
        mSlowRotateSeconds = findViewById(R.id.slow_rotate_seconds);

        mCostSpeed = findViewById(R.id.cost_speed);
        mAvgCost = findViewById(R.id.avg_cost);
        mTotalCost = findViewById(R.id.total_cost);
        mTotalTravelMiles = findViewById(R.id.total_travel_miles);

        mTiredSeconds = findViewById(R.id.tired_seconds);
        mAvgSpeed = findViewById(R.id.avg_speed);
        mMaxSpeed= findViewById(R.id.max_speed);
        mRushAddSpeedTimes = findViewById(R.id.rush_add_speed_times);
        mRushMinusSpeed = findViewById(R.id.rush_minus_speed);
        mRushRotateTimes = findViewById(R.id.rush_rotate_times);
        mRushChangeRoadTime = findViewById(R.id.rush_change_road_time);
        mRushHaltTime = findViewById(R.id.rush_halt_time);

        mBatteryVoltage = findViewById(R.id.battery_voltage);
        mMaxElePressure = findViewById(R.id.max_ele_pressure);
        mIntAirFlow = findViewById(R.id.int_air_flow);
        mThPosition = findViewById(R.id.th_position);
        mFireAngle = findViewById(R.id.fire_angle);


    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(getIntent().getStringExtra(TITLE));
        // AddVehicleReq is reused here as the detail request. Only imei and time are set on it.
        AddVehicleReq mReq = new AddVehicleReq();
        // The imei is read under this class's simple name, matching the key used in
        // launcherOBDDetail.
        mReq.setImei(getIntent().getStringExtra(OBDReportDetailActivity.class.getSimpleName()));
        mReq.setTime(getIntent().getStringExtra(END_TIME));
        showProgressLoading();
        Cheoa.getSession().getOBDDetail(mReq,this);
    }

    /**
     * Builds the intent this activity reads in onInitValue. plateNo becomes the title and endTime
     * the request time.
     */
    public static void launcherOBDDetail(BaseActivity mActivity, String imei, String plateNo,String endTime){
        Intent mIntent =new Intent(mActivity,OBDReportDetailActivity.class);
        mIntent.putExtra(TITLE,plateNo);
        mIntent.putExtra(END_TIME,endTime);
        mIntent.putExtra(OBDReportDetailActivity.class.getSimpleName(),imei);
        mActivity.startActivity(mIntent);

    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()){
            if (response instanceof GetOBDDetailResp){
                OpenTravelReport mTravel = ((GetOBDDetailResp) response).getData();
                // Each getter's value is passed straight to setText. These are expected to be
                // Strings; an int here would be treated as a resource id.
                mTravelId.setText(mTravel.getTravelID());
                mTotalMiles.setText(mTravel.getTotalMiles());
                mTotalVol.setText(mTravel.getTotalVol());
                mUreaPer.setText(mTravel.getUreaPer());
                mVin.setText(mTravel.getVin());

                mFaultCode.setText(mTravel.getFaultCode());
                mEngineLoad.setText(mTravel.getEngineLoad());
                mCoolTemp.setText(mTravel.getCoolTemp());
                mMapPressure.setText(mTravel.getMapPressure());
                mIntelTemp.setText(mTravel.getInTelTemp());
                mMaxWaterTemp.setText(mTravel.getTravelMaxWaterTemp());
                mHighRotateTime.setText(mTravel.getHighRotateTimes());
                mHighRotateSeconds.setText(mTravel.getHighRotateSeconds());
                mMaxRotate.setText(mTravel.getTravelMaxRotate());
                mSlowRotateTime.setText(mTravel.getSlowRotateTimes());
                mSlowRotateSecondsLong.setText(mTravel.getLongSlowRotateSeconds());
                mSlowRotateSeconds.setText(mTravel.getSlowRotateSeconds());
                mCostSpeed.setText(mTravel.getTravelOilCostSpeed());
                mAvgCost.setText(mTravel.getAvgTravelOilCost());
                mTotalCost.setText(mTravel.getTotalTravelOilCost());
                mTotalTravelMiles.setText(mTravel.getTotalTravelMiles());
                mTiredSeconds.setText(mTravel.getTiredSeconds());
                mAvgSpeed.setText(mTravel.getTravelAvgSpeed());
                mMaxSpeed.setText(mTravel.getTravelMaxSpeed());
                mRushAddSpeedTimes.setText(mTravel.getTravelRushAddSpeedTimes());
                mRushMinusSpeed.setText(mTravel.getTravelRushMinusSpeedTimes());
                mRushRotateTimes.setText(mTravel.getTravelRushRotateTimes());
                mRushChangeRoadTime.setText(mTravel.getTravelRushChangeRoadTimes());
                mRushHaltTime.setText(mTravel.getTravelRushHaltTimes());

                mBatteryVoltage.setText(mTravel.getBatterVoltage());
                mMaxElePressure.setText(mTravel.getTravelMaxElePressure());
                mIntAirFlow.setText(mTravel.getIntAirFlow());
                mThPosition.setText(mTravel.getThPosition());
                mFireAngle.setText(mTravel.getFireAngle());


            }
        }else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
