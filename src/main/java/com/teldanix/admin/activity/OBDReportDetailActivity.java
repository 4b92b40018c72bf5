/*
 * Shows the detailed OBD figures for one trip. launcherOBDDetail puts the IMEI, plate number and
 * end time in the intent. onInitValue uses the plate as the title and sends the IMEI and time in
 * an AddVehicleReq to getOBDDetail. onResult copies the fields of the returned OpenTravelReport
 * into the text views bound in onInitView. A failure shows only a warning toast, and any other
 * successful response is ignored.
 */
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

public class OBDReportDetailActivity extends BaseActivity {
    /**
     * Intent keys shared by launcherOBDDetail and onInitValue. The IMEI uses the class's simple
     * name as its key instead.
     */
    private static final String TITLE="title";
    private static final String END_TIME="endTime";

    /**
     * Each view below is bound in onInitView to the id of the same name and filled in onResult
     * from one getter of the report.
     */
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
        // Every view must be bound here, because onResult writes each of them without a null
        // check.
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

        // Views in this last group are set from getBatterVoltage, getTravelMaxElePressure,
        // getIntAirFlow, getThPosition and getFireAngle.
        mBatteryVoltage = findViewById(R.id.battery_voltage);
        mMaxElePressure = findViewById(R.id.max_ele_pressure);
        mIntAirFlow = findViewById(R.id.int_air_flow);
        mThPosition = findViewById(R.id.th_position);
        mFireAngle = findViewById(R.id.fire_angle);


    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The title is the plate number that launcherOBDDetail stored under TITLE.
        setTitleName(getIntent().getStringExtra(TITLE));
        // AddVehicleReq serves as the request type here, carrying only the IMEI and the end time
        // to getOBDDetail.
        AddVehicleReq req = new AddVehicleReq();
        req.setImei(getIntent().getStringExtra(OBDReportDetailActivity.class.getSimpleName()));
        req.setTime(getIntent().getStringExtra(END_TIME));
        // The progress indicator is shown only after the intent values are read, right before the
        // request is sent.
        showProgressLoading();
        Cheoa.getSession().getOBDDetail(req,this);
    }

    /**
     * Stores the keys that onInitValue reads: plate under TITLE, end time under END_TIME, and the
     * IMEI under the class's simple name.
     */
    public static void launcherOBDDetail(BaseActivity activity, String imei, String plateNo,String endTime){
        Intent intent =new Intent(activity,OBDReportDetailActivity.class);
        intent.putExtra(TITLE,plateNo);
        intent.putExtra(END_TIME,endTime);
        intent.putExtra(OBDReportDetailActivity.class.getSimpleName(),imei);
        activity.startActivity(intent);

    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()){
            // Only a GetOBDDetailResp fills the screen. Any other successful response leaves the
            // views as they are.
            if (response instanceof GetOBDDetailResp){
                OpenTravelReport report = ((GetOBDDetailResp) response).getData();
                // The getters' results go straight into setText with no formatting or unit
                // conversion.
                mTravelId.setText(report.getTravelID());
                mTotalMiles.setText(report.getTotalMiles());
                mTotalVol.setText(report.getTotalVol());
                mUreaPer.setText(report.getUreaPer());
                mVin.setText(report.getVin());

                mFaultCode.setText(report.getFaultCode());
                mEngineLoad.setText(report.getEngineLoad());
                mCoolTemp.setText(report.getCoolTemp());
                mMapPressure.setText(report.getMapPressure());
                // The view is named for intake temperature but is filled from getInTelTemp.
                mIntelTemp.setText(report.getInTelTemp());
                mMaxWaterTemp.setText(report.getTravelMaxWaterTemp());
                mHighRotateTime.setText(report.getHighRotateTimes());
                mHighRotateSeconds.setText(report.getHighRotateSeconds());
                mMaxRotate.setText(report.getTravelMaxRotate());
                mSlowRotateTime.setText(report.getSlowRotateTimes());
                mSlowRotateSecondsLong.setText(report.getLongSlowRotateSeconds());
                mSlowRotateSeconds.setText(report.getSlowRotateSeconds());
                mCostSpeed.setText(report.getTravelOilCostSpeed());
                mAvgCost.setText(report.getAvgTravelOilCost());
                mTotalCost.setText(report.getTotalTravelOilCost());
                mTotalTravelMiles.setText(report.getTotalTravelMiles());
                mTiredSeconds.setText(report.getTiredSeconds());
                mAvgSpeed.setText(report.getTravelAvgSpeed());
                mMaxSpeed.setText(report.getTravelMaxSpeed());
                mRushAddSpeedTimes.setText(report.getTravelRushAddSpeedTimes());
                mRushMinusSpeed.setText(report.getTravelRushMinusSpeedTimes());
                mRushRotateTimes.setText(report.getTravelRushRotateTimes());
                mRushChangeRoadTime.setText(report.getTravelRushChangeRoadTimes());
                mRushHaltTime.setText(report.getTravelRushHaltTimes());

                // The values are shown exactly as the report returns them.
                mBatteryVoltage.setText(report.getBatterVoltage());
                mMaxElePressure.setText(report.getTravelMaxElePressure());
                mIntAirFlow.setText(report.getIntAirFlow());
                mThPosition.setText(report.getThPosition());
                mFireAngle.setText(report.getFireAngle());


            }
        }else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
