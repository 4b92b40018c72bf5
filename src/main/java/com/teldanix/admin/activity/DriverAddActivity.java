/*
 * A form that creates a driver, or edits one when the intent carries a driver id under this
 * class's simple name. onInitView binds the fields, and onInitValue wires the clicks and then
 * calls onEditor. In edit mode onEditor requests the stored driver and onResult fills the form;
 * otherwise it sets up the country picker for a new phone number. Submitting runs addDriver, which
 * checks the name and phone and then sends either updateDriver or addDriver. A failure with
 * response code 103 opens AddDriverDialog, which resubmits with the code the user types there.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CountryAdapter;
import com.teldanix.admin.dialog.AddDriverDialog;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.dialog.CountryDialog;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddDriversReq;
import com.work.api.open.model.GetDriverFromIdReq;
import com.work.api.open.model.GetDriverFromIdResp;
import com.work.api.open.model.client.OpenCountry;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

public class DriverAddActivity extends GroupBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private EditText mDriverName;
    private MaterialEditText mDriverPhone;
    private EditText mShortPhone;
    private View mCountryChange;
    private RadioGroup mTypeGroup;
    private RadioGroup mStateGroup;
    private EditText mPlateNo;
    private View mSelectVehicle;
    private EditText mIdNo;
    private EditText mLicenseNo;
    private EditText mDateOfJoin;
    private EditText mEmergencyContact;
    private EditText mEmergencyPhone;
    private EditText mHomeAddress;
    private EditText mRemark;
    /**
     * Created only in add mode; in edit mode it stays null, and the country-change view is hidden
     * and gets no click listener.
     */
    private CountryDialog mCountry;
    /**
     * Built on the first date click and reused after that.
     */
    private CalendarDialog mCalendar;
    private AddDriverDialog mAddDialog;
    /**
     * The driver loaded in edit mode; it is null until getDriverFromId succeeds and always null in
     * add mode.
     */
    private OpenDriver mOpenDriver;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mDriverName = findViewById(R.id.username);
        mDriverPhone = findViewById(R.id.phone);
        mShortPhone = findViewById(R.id.short_phone);
        mCountryChange = findViewById(R.id.country_change);
        mTypeGroup = findViewById(R.id.type_group);
        mStateGroup = findViewById(R.id.state_group);
        mPlateNo = findViewById(R.id.plate_no);
        mSelectVehicle = findViewById(R.id.select_vehicle);
        mIdNo = findViewById(R.id.id_no);
        mLicenseNo = findViewById(R.id.license_no);
        mDateOfJoin = findViewById(R.id.data_of_join);
        mEmergencyContact = findViewById(R.id.emergency_contact);
        mEmergencyPhone = findViewById(R.id.emergency_phone);
        mHomeAddress = findViewById(R.id.home_address);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The activity is the click listener for these views, and onClick dispatches on the view
        // id.
        mSelectVehicle.setOnClickListener(this);
        mDateOfJoin.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        onEditor();
    }

    /**
     * Builds the phone field's floating label from the selected country's name, when it has one,
     * followed by its formatted number; it needs mCountry, so only add mode calls it.
     */
    private void updateCountry() {
        OpenCountry openCountry = mCountry.getSelectCountry();
        String phoneCode = "";

        if (!TextUtils.isEmpty(openCountry.getName()))
            phoneCode += openCountry.getName();

        phoneCode += getString(R.string.text_country_code, openCountry.getNumber());

        mDriverPhone.setFloatingLabelText(getString(R.string.label_phone_code, phoneCode));
    }

    private void onEditor() {
        // An empty or missing id means add mode.
        String id = getIntent().getStringExtra(DriverAddActivity.class.getSimpleName());

        if (!TextUtils.isEmpty(id)) {
            setTitleName(R.string.activity_drivereditor);

            // The phone is locked while editing because an update sends the stored phone, not this
            // field's text.
            mDriverPhone.setEnabled(false);
            mDriverPhone.setTextColor(ContextCompat.getColor(this, R.color.color_999999));

            GetDriverFromIdReq req = new GetDriverFromIdReq();
            req.setId(id);

            showProgressLoading();
            // The reply comes back in onResult as a GetDriverFromIdResp, which fills the form.
            Cheoa.getSession().getDriverFromId(req, this);
            mCountryChange.setVisibility(View.GONE);
        } else {
            // Country picks in the dialog come back through onItemClick.
            mCountry = new CountryDialog().setItemClickListener(this);
            mCountryChange.setOnClickListener(this);
            // Sets the label from the dialog's initial selection.
            updateCountry();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.country_change://国家地区更换
                mCountry.show(getSupportFragmentManager(), "country");
                break;
            case R.id.data_of_join://选择加入日期
                // The listener is attached once; each pick closes the dialog and writes the date
                // into the field.
                if (mCalendar == null){
                    mCalendar = CalendarDialog.newInstance(this, false);

                    mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener(){
                        @Override
                        public void onSelectDate(int year, int month, int dayOfMonth) {
                            super.onSelectDate(year, month, dayOfMonth);
                            mCalendar.dismiss();

                            // The month is incremented before formatting, so a listener month of 0
                            // with day 5 is passed on as 1 and 5.
                            mDateOfJoin.setText(getString(R.string.text_yyyy_mm_dd, year, month + 1, dayOfMonth));

                        }
                    });
                }
                mCalendar.show(getSupportFragmentManager(), "calendar");
                break;
            case R.id.select_vehicle://查询绑定车辆
                // The picked vehicle comes back in onActivityResult under request code
                // Constants.GetCode.
                startActivityForResult(new Intent(this, VehicleActivity.class).putExtra(StickyRecyclerActivity.class.getSimpleName(), true), Constants.GetCode);
                break;
            case R.id.submit:
                // The first submit carries no code; only the 103 retry dialog passes one.
                addDriver(null);
                break;
        }
    }

    private void addDriver(String code) {
        String drivername = mDriverName.getText().toString().trim();
        if (TextUtils.isEmpty(drivername)) {
            // The field's own hint is used as the error toast text.
            ToastUtil.error(this, mDriverName.getHint().toString());
            return;
        }

        String phone = mDriverPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.error(this, mDriverPhone.getHint().toString());
            return;
        }

        // Any state other than select_type_2 checked, including none, gives type 4; likewise state
        // is 2 unless select_state_1 is checked.
        int type = mTypeGroup.getCheckedRadioButtonId() == R.id.select_type_2 ? 2 : 4;
        int state = mStateGroup.getCheckedRadioButtonId() == R.id.select_state_1 ? 1 : 2;
        String plate = mPlateNo.getText().toString().trim();
        String id_no = mIdNo.getText().toString().trim();
        String license_no = mLicenseNo.getText().toString().trim();
        String date_of_join = mDateOfJoin.getText().toString().trim();
        String emergency_contact = mEmergencyContact.getText().toString().trim();
        String emergency_phone = mEmergencyPhone.getText().toString().trim();
        String home_address = mHomeAddress.getText().toString().trim();
        String remark = mRemark.getText().toString().trim();

        AddDriversReq req = new AddDriversReq();
        req.setUserName(drivername);
        req.setUserType(type);
        req.setShortNumber(mShortPhone.getText().toString().trim());
        req.setUserStatus(state);
        req.setPlateNo(plate);
        req.setIdNo(id_no);
        // This is null on a normal submit and holds the dialog's code on a retry.
        req.setCode(code);
        req.setLicenseNo(license_no);
        req.setDateOfJoin(date_of_join);
        req.setEmergencyContact(emergency_contact);
        req.setEmergencyPhone(emergency_phone);
        req.setHomeAddress(home_address);
        req.setRemark(remark);
        req.setGroupCode(getGroupCode());

        // Reads the intent id again to choose between update and add.
        String id = getIntent().getStringExtra(DriverAddActivity.class.getSimpleName());

        showProgressLoading(false, false);
        //editor
        if (!TextUtils.isEmpty(id)) {
            req.setId(id);

            // While editing, phone and country code come from the loaded driver, because the
            // disabled field holds a formatted display string. If the driver never loaded, neither
            // value is set.
            if (mOpenDriver != null) {
                req.setCountryCode(mOpenDriver.getCountryCode());
                req.setPhone(mOpenDriver.getPhone());
            }
            Cheoa.getSession().updateDriver(req, this);
        } else {
            // In add mode the raw field text and the dialog's selected country code are sent.
            req.setPhone(phone);
            req.setCountryCode(mCountry.getSelectCountry().getCode());
            Cheoa.getSession().addDriver(req, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only GetCode results that carry data are handled, and the vehicle is read as a
        // Serializable extra.
        if (requestCode == Constants.GetCode && data != null) {

            OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
            if (vehicle != null) {
                mPlateNo.setText(vehicle.getPlateNo());
                // Puts the cursor after the filled plate number.
                mPlateNo.setSelection(mPlateNo.getText().toString().length());
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        if (response.isSuccess()) {

            // Both add and update send an AddDriversReq, so either success returns ReloadCode and
            // closes the screen.
            if (request instanceof AddDriversReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
            //获取司机信息
            else if (response instanceof GetDriverFromIdResp) {
                // Fills every field from the loaded driver.
                mOpenDriver = ((GetDriverFromIdResp) response).getData();
                mDriverName.setText(mOpenDriver.getUserName());
                mDriverPhone.setText(getString(R.string.label_phone_label_code, mOpenDriver.getCountryNumber(), mOpenDriver.getPhone()));
                mShortPhone.setText(mOpenDriver.getShortNumber());
                // This mirrors addDriver: type 2 checks select_type_2 and any other value checks
                // select_type_4, and status works the same way with 1.
                mTypeGroup.check(mOpenDriver.getUserType() == 2 ? R.id.select_type_2 : R.id.select_type_4);
                mStateGroup.check(mOpenDriver.getUserStatus() == 1 ? R.id.select_state_1 : R.id.select_state_2);
                mPlateNo.setText(mOpenDriver.getPlateNo());
                mIdNo.setText(mOpenDriver.getIdNo());
                mLicenseNo.setText(mOpenDriver.getLicenseNo());
                mDateOfJoin.setText(mOpenDriver.getDateOfJoin());
                mEmergencyContact.setText(mOpenDriver.getEmergencyContact());
                mEmergencyPhone.setText(mOpenDriver.getEmergencyPhone());
                mHomeAddress.setText(mOpenDriver.getHomeAddress());
                mRemark.setText(mOpenDriver.getRemark());

                // Passes the driver's group code to the base class's group request.
                requestGroup(mOpenDriver.getGroupCode());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());

            // Only code 103 opens the dialog. Its confirm shows hint_sms_code when the code is
            // empty and otherwise resubmits through addDriver with that code.
            if (response.getCode() == 103) {
                mAddDialog = new AddDriverDialog();
                mAddDialog.setConfirmClickListener(v -> {
                    if (TextUtils.isEmpty(mAddDialog.getCode()))
                        ToastUtil.error(this, R.string.hint_sms_code);
                    else
                        addDriver(mAddDialog.getCode());
                });

                OpenCountry openCountry;
                String phone;
                // In edit mode the dialog gets the stored phone and a country built only from the
                // stored country number; otherwise it gets the field text and the picker's
                // selection.
                if (mOpenDriver != null) {
                    openCountry = new OpenCountry();
                    openCountry.setNumber(mOpenDriver.getCountryNumber());
                    phone = mOpenDriver.getPhone();

                } else {
                    phone = mDriverPhone.getText().toString();
                    openCountry = mCountry.getSelectCountry();
                }
                mAddDialog.setPhone(phone);
                mAddDialog.setCountry(openCountry);
                mAddDialog.show(getSupportFragmentManager(), "add_phone");
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks from CountryAdapter are handled here.
        if (adapter instanceof CountryAdapter) {
            OpenCountry country = ((CountryAdapter) adapter).getItem(position);
            if (country != null) {

                // Closes the picker, stores the choice and refreshes the phone label.
                mCountry.dismiss();

                mCountry.setSelectCountry(country);

                updateCountry();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Back first closes an open calendar instead of leaving the screen.
        if (mCalendar != null && mCalendar.isShow()) {
            mCalendar.dismiss();
            return;
        }

        super.onBackPressed();
    }
}
