/*
 * Closes an existing scheduling with the add-task form inherited from the parent. It loads the
 * scheduling by id, shows its route, status, mileage and minutes, and submits a close request
 * built from the form plus the loaded record. onInitValue starts the detail request and a city
 * list request, and onResult tells their replies apart by response or request type. addSaveTask
 * checks the form, joins the listed drivers' and vehicles' ids into comma-separated strings, and
 * sends closeScheduling. On success the screen returns Constants.ReloadCode and finishes.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingDriverVehicleAdapter;
import com.teldanix.admin.adapter.SchedulingTaskAdapterDriverAdapter;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CloseSchedulingReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.ListCityReq;
import com.work.api.open.model.ListOrderTypeResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.ToastUtil;

import java.util.List;

public class SchedulingKnockOffActivity extends SchedulingTaskAddKnockOffActivity {
    /**
     * Fields shown only on this close screen and not on the parent's add form.
     */
    private EditText mRouteName;
    private EditText mMinute;
    private EditText mMileage;
    private EditText mSchedulingStatus;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mRouteName = findViewById(R.id.route_name);
        mMinute = findViewById(R.id.minute);
        mMileage = findViewById(R.id.mileage);
        mSchedulingStatus = findViewById(R.id.scheduling_status);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The progress indicator is shown before the detail request that fills mOpenScheduling.
        showProgressLoading();
        requestDetail();
        // The city list only decides whether the city field stays visible.
        Cheoa.getSession().listCity(this);
    }

    @Override
    protected SchedulingDriverVehicleAdapter newAdapter() {
        SchedulingDriverVehicleAdapter adapter = new SchedulingDriverVehicleAdapter(null);
        // Deletion is turned off, so the driver and vehicle rows cannot be removed on this screen.
        adapter.setShowDelete(false);
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result delivers no intent, and nothing changes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Request code 4 is the settlement name picker. The name goes into the field, the
            // settle id into its tag, and the cursor moves to the end of the text.
            case 4: {
                // 选择结算名称
                OpenContacts contacts = (OpenContacts) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
                mSettlementName.setText(contacts.getSettlementName());
                mSettlementName.setTag(contacts.getSettleId());
                mSettlementName.setSelection(mSettlementName.getText().toString().length());
            }
            break;
        }
    }

    @Override
    protected void addSaveTask(boolean newValid) {
        super.addSaveTask(newValid);
        // A scheduling can be closed only after the detail request has filled mOpenScheduling.
        if (mOpenScheduling == null) {
            ToastUtil.error(this, R.string.toast_menu_editor_fail);
            return;
        }
        String startPoint = mStartPoint.getText().toString().trim();
        if (TextUtils.isEmpty(startPoint)) {
            // The field's hint doubles as the error message for a blank required field.
            ToastUtil.error(this, mStartPoint.getHint().toString());
            return;
        }
        String endPoint = mEndPoint.getText().toString().trim();
        if (TextUtils.isEmpty(endPoint)) {
            ToastUtil.error(this, mEndPoint.getHint().toString());
            return;
        }
        String startDate = mStartDate.getText().toString();
        String startTime = mStartTime.getText().toString();
        String endDate = mEndDate.getText().toString();
        String endTime = mEndTime.getText().toString();
        String driverMessage = mDriverMessage.getText().toString().trim();
        String customize = extendCustomize(newValid);
        // When extendCustomize returns CUSTOMIZE_UPLOAD, submission stops here.
        if (CUSTOMIZE_UPLOAD.equals(customize)) {
            return;
        }
        List<OpenDriver> data = mAddDriverVehicleAdapter.getData();
        StringBuilder vehicleIds = new StringBuilder();
        StringBuilder driverIds = new StringBuilder();
        // Each row adds its vehicle id and its driver id, falling back to getDriverId when getId
        // is empty. For example, rows with vehicles A and B build "A,B,".
        for (OpenDriver driver : data) {
            vehicleIds.append(driver.getVehicleId()).append(",");
            String id = driver.getId();
            if (TextUtils.isEmpty(id)) {
                id = driver.getDriverId();
            }
            driverIds.append(id).append(",");
        }

        // The trailing comma is dropped, so "A,B," becomes "A,B", and an empty list gives "".
        String vehicleId = vehicleIds.length() > 0 ? vehicleIds.substring(0, vehicleIds.length() - 1) : "";
        String driverId = driverIds.length() > 0 ? driverIds.substring(0, driverIds.length() - 1) : "";
        String jobFee = mJobFee.getText().toString();
        String driverFee = mDriverFee.getText().toString().trim();
        String remark = mRemark.getText().toString().trim();

        CloseSchedulingReq request = new CloseSchedulingReq();
        // The id, order type, contacts id and scheduling type come from the loaded scheduling, not
        // from the form.
        request.setId(mOpenScheduling.getId());
        request.setOrderTypeId(mOpenScheduling.getOrderTypeId());
        request.setSettlementName(mSettlementName.getText().toString());
        request.setVehicleId(vehicleId);
        request.setDriverId(driverId);
        request.setContactsId(mOpenScheduling.getContactsId());
        request.setStartName(startPoint);
        request.setStartDate(startDate);
        request.setStartTime(startTime);
        request.setEndName(endPoint);
        request.setEndDate(endDate);
        request.setEndTime(endTime);
        request.setMinute(mMinute.getText().toString().trim());
        request.setMileage(mMileage.getText().toString().trim());
        request.setJobFee(jobFee);
        request.setDriverFee(driverFee);
        request.setDriverMessage(driverMessage);
        request.setRemark(remark);
        request.setSchedulingType(mOpenScheduling.getSchedulingType());
        request.setExtend(customize);
        showProgressLoading(false, false);
        Cheoa.getSession().closeScheduling(request, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetSchedulingFromIdResp) {
                // This stored record is what addSaveTask later checks and copies ids from.
                mOpenScheduling = ((GetSchedulingFromIdResp) response).getData();
                // The numeric status is turned into display text by the adapter's static helper.
                mSchedulingStatus.setText(SchedulingTaskAdapterDriverAdapter.getStatus(mOpenScheduling.getSchedulingStatus()));
                if (TextUtils.isEmpty(mOpenScheduling.getRouteName())) {
                    mRouteName.setVisibility(View.GONE);
                } else {
                    mRouteName.setVisibility(View.VISIBLE);
                    mRouteName.setText(mOpenScheduling.getRouteName());
                }
                // The assign type field is shown only when the scheduling has an assign type name.
                mAssignType.setVisibility(TextUtils.isEmpty(mOpenScheduling.getSchAssignTypeName()) ? View.GONE : View.VISIBLE);
                mMileage.setText(mOpenScheduling.getMileage());
                mMinute.setText(mOpenScheduling.getMinute());

                // The phone label nests the formatted country code string inside the phone label
                // string.
                String label = getString(R.string.label_phone_code, getString(R.string.text_country_code, mOpenScheduling.getCountryNumber()));
                mContactsPhone.setFloatingLabelText(label);
            } else if (request instanceof CloseSchedulingReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else if (request instanceof ListCityReq) {
                // The city reply is read as a ListOrderTypeResp, and an empty list hides the city
                // field.
                ListOrderTypeResp resp = (ListOrderTypeResp) response;
                if (resp.getData().size() <= 0) {
                    mCityName.setVisibility(View.GONE);
                }
            }
        }
    }
}
