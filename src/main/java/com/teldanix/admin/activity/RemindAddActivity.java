/*
 * Provides the form for creating or editing a reminder of one of two types: date-based (type 1:
 * next date, period and date options) or mileage-based (type 2: total travel, mileage and
 * interval). onInitView binds the views, and onInitValue fills the date-option grid, attaches
 * listeners and then calls onEditor. When the intent carries a reminder id, onEditor fetches that
 * reminder and onResult fills the form with it. The content, vehicle and driver fields are filled
 * by picker screens through onActivityResult, and the picked record's id is kept as mPlateNo's
 * tag. Submit checks the fields for the chosen type, then sends an add request or an update
 * request, depending on whether an id was passed.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.RemindDateConfigAdapter;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddRemindReq;
import com.work.api.open.model.GetRemindFromIdReq;
import com.work.api.open.model.GetRemindFromIdResp;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenRemind;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 新增保养
 */
public class RemindAddActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Grid of date options backed by mDateAdapter; its combined int value is sent as the date
     * config.
     */
    private RecyclerView mDateConfigView;
    /**
     * mTypeGroup selects type 1 or 2, mObjGroup selects a vehicle (select_obj_type_1) or driver
     * target, and mSmsGroup selects needSms 1 or 2.
     */
    private RadioGroup mTypeGroup, mObjGroup, mSmsGroup;
    /**
     * Shows a plate number or a driver name, depending on mObjGroup; its tag holds the matching
     * vehicle or driver id, and is null when nothing has been picked or loaded.
     */
    private MaterialEditText mPlateNo;
    private EditText mNextDate, mContent, mPeriod, mTotalTravel, mMileage, mIntervalMileage, mRemark;
    private View mDateConfigLayout, mSelectContent;
    /**
     * Built on the first tap of the next-date field and reused after that.
     */
    private CalendarDialog mCalendar;
    private RemindDateConfigAdapter mDateAdapter;
    private RadioButton mRadioType1, mRadioType2, mRadioObj2;
    /**
     * Set by onEditor from the intent; a non-empty value means edit mode, which onCheckedChanged
     * uses to keep the type buttons locked.
     */
    private String mId;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTypeGroup = findViewById(R.id.type_group);
        mRadioType1 = findViewById(R.id.select_remind_type_1);
        mRadioType2 = findViewById(R.id.select_remind_type_2);
        mContent = findViewById(R.id.content);
        mSelectContent = findViewById(R.id.select_content);
        mNextDate = findViewById(R.id.next_date);
        mPeriod = findViewById(R.id.period);
        mObjGroup = findViewById(R.id.obj_group);
        mRadioObj2 = findViewById(R.id.select_obj_type_2);
        mPlateNo = findViewById(R.id.plate_no);
        mTotalTravel = findViewById(R.id.total_travel);
        mMileage = findViewById(R.id.mileage);
        mIntervalMileage = findViewById(R.id.interval_mileage);
        mSmsGroup = findViewById(R.id.sms_group);
        mRemark = findViewById(R.id.remark);

        mDateConfigLayout = findViewById(R.id.date_config_layout);
        mDateConfigView = findViewById(R.id.date_config_view);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mDateConfigView.setLayoutManager(new GridLayoutManager(this, 3));
        // Option labels come from R.array.date_config; RemindDetailActivity decodes the stored
        // value as bit flags over these same entries.
        List<String> datas = Arrays.asList(getResources().getStringArray(R.array.date_config));
        mDateConfigView.setAdapter(mDateAdapter = new RemindDateConfigAdapter(datas));
        // Transparent 10dp dividers in both directions act only as spacing between grid cells.
        mDateConfigView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.transparent).sizeResId(R.dimen.dp_10).build());
        mDateConfigView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .colorResId(R.color.transparent).sizeResId(R.dimen.dp_10).build());
        mTypeGroup.setOnCheckedChangeListener(this);
        mObjGroup.setOnCheckedChangeListener(this);
        mSelectContent.setOnClickListener(this);
        mNextDate.setOnClickListener(this);
        mPlateNo.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // Runs after the radio-group listeners are attached, so the check() calls made in onResult
        // also toggle field visibility.
        onEditor();
    }

    /**
     * 编辑提醒
     */
    private void onEditor() {
        // The extra is keyed by this class's simple name; without it the screen stays in add mode
        // with its default title.
        if (!TextUtils.isEmpty(mId = getIntent().getStringExtra(RemindAddActivity.class.getSimpleName()))){
            setTitleName(R.string.activity_remindeditor);
            GetRemindFromIdReq req = new GetRemindFromIdReq();
            req.setId(mId);
            showProgressLoading();
            // The reply arrives in onResult, which recognises it by its GetRemindFromIdResp type.
            Cheoa.getSession().getRemindFromId(req, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_content:
                // Uses the same request code as the vehicle and driver pickers; onActivityResult
                // tells the replies apart by their extra keys.
                startActivityForResult(new Intent(this, RemindTypeActivity.class), Constants.GetCode);
                break;
            case R.id.next_date:
                // Selectable range runs from now to two years ahead, with a single date per pick,
                // and the dialog closes after each selection.
                if (mCalendar == null) {
                    final Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, 2);
                    mCalendar = new CalendarDialog()
                            .setMin(Calendar.getInstance())
                            .setMax(calendar)
                            .setMultiSelect(false);
                    mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            mNextDate.setText(getString(R.string.text_yyyy_mm_dd, year, month + 1, day));
                            mCalendar.dismiss();
                        }
                    });
                }
                mCalendar.show(getSupportFragmentManager(), "calendar");
                break;
            case R.id.plate_no:
                // The picker is chosen by the current target; the boolean extra keyed by
                // StickyRecyclerActivity's simple name asks the picker to return a selection under
                // that same key.
                if (mObjGroup.getCheckedRadioButtonId() == R.id.select_obj_type_1) {
                    startActivityForResult(new Intent(this, VehicleActivity.class)
                            .putExtra(StickyRecyclerActivity.class.getSimpleName(), true), Constants.GetCode);
                } else {
                    startActivityForResult(new Intent(this, DriverActivity.class)
                            .putExtra(StickyRecyclerActivity.class.getSimpleName(), true), Constants.GetCode);
                }
                break;
            case R.id.submit:
                // Any checked id other than type 1, including none, is treated as type 2.
                final int type = mTypeGroup.getCheckedRadioButtonId() == R.id.select_remind_type_1 ? 1 : 2;
                final String content = mContent.getText().toString().trim();
                // Checks stop at the first failure and show that field's hint as the error.
                // Content and plate/driver are required for both types, date, period and date
                // options only for type 1, and the two mileage fields only for type 2.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.error(this, mContent.getHint().toString());
                    return;
                }
                // 保养提醒
                final String nextDate = mNextDate.getText().toString().trim();
                if (type == 1 && TextUtils.isEmpty(nextDate)) {
                    ToastUtil.error(this, mNextDate.getHint().toString());
                    return;
                }
                final String period = mPeriod.getText().toString().trim();
                if (type == 1 && TextUtils.isEmpty(period)) {
                    ToastUtil.error(this, mPeriod.getHint().toString());
                    return;
                }
                final String plateNo = mPlateNo.getText().toString().trim();
                if (TextUtils.isEmpty(plateNo)) {
                    ToastUtil.error(this, mPlateNo.getHint().toString());
                    return;
                }
                // A date value of 0 means no option in the grid is selected.
                if (type == 1 && mDateAdapter.getDateValue() == 0){
                    ToastUtil.error(this, R.string.hint_remind_date_config);
                    return;
                }
                // 里程提醒
                final String mileage = mMileage.getText().toString().trim();
                if (type == 2 && TextUtils.isEmpty(mileage)) {
                    ToastUtil.error(this, mMileage.getHint().toString());
                    return;
                }
                final String intervalMileage = mIntervalMileage.getText().toString().trim();
                if (type == 2 && TextUtils.isEmpty(intervalMileage)) {
                    ToastUtil.error(this, mIntervalMileage.getHint().toString());
                    return;
                }
                // Yes maps to 1, anything else to 2.
                final int needSms = mSmsGroup.getCheckedRadioButtonId() == R.id.select_sms_yes ? 1 : 2;
                final String remark = mRemark.getText().toString().trim();
                // Same id that onEditor stored in mId; empty means the request is a create.
                final String remindId = getIntent().getStringExtra(RemindAddActivity.class.getSimpleName());

                AddRemindReq req = new AddRemindReq();
                req.setType(type);
                req.setContent(content);
                req.setNeedSms(needSms);
                // The id is sent only when the tag is set, that is after a pick or a load;
                // otherwise only the name or plate text is sent.
                if (mObjGroup.getCheckedRadioButtonId() == R.id.select_obj_type_1) {
                    req.setPlateNo(plateNo);
                    if (mPlateNo.getTag() != null){
                        req.setVehicleId((String) mPlateNo.getTag());
                    }
                    req.setObj(1);
                }else{
                    req.setDriverName(plateNo);
                    if (mPlateNo.getTag() != null){
                        req.setDriverId((String) mPlateNo.getTag());
                    }
                    req.setObj(2);
                }
                // Only the fields of the chosen type are sent; total travel is sent untrimmed and
                // may be empty because it is never validated.
                if (type == 1) {
                    req.setPeriod(period);  // 提醒周期
                    req.setNextDate(nextDate);
                    req.setDateConfig(mDateAdapter.getDateValue()); // 保养提醒
                }else{
                    req.setTotalTravel(mTotalTravel.getText().toString()); // 总历程
                    req.setMileage(mileage);    // 剩余里程
                    req.setIntervalMileage(intervalMileage);    // 里程间隔
                }
                req.setRemark(remark); // 备注

                showProgressLoading(false, false);
                // An empty id means add; otherwise the same request, carrying the id, is sent as
                // an update. Both reach onResult as an AddRemindReq.
                if (TextUtils.isEmpty(remindId)){
                    Cheoa.getSession().addRemind(req, this);
                }else{
                    req.setId(remindId);
                    Cheoa.getSession().updateRemind(req, this);
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is applied when the result carries no data intent.
        if (data == null) return;
        if (requestCode == Constants.GetCode){
            // Which key is present shows which picker answered. The vehicle or driver cast follows
            // the current target, matching the screen that the plate_no click opened.
            if (data.hasExtra(StickyRecyclerActivity.class.getSimpleName())) {
                if (mObjGroup.getCheckedRadioButtonId() == R.id.select_obj_type_1) {
                    OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
                    mPlateNo.setText(vehicle.getPlateNo());
                    mPlateNo.setTag(vehicle.getId());
                    // Moves the cursor to the end of the filled text.
                    mPlateNo.setSelection(mPlateNo.getText().toString().length());
                    // Only a vehicle pick prefills total travel; the driver branch leaves it
                    // unchanged.
                    mTotalTravel.setText(vehicle.getTotalTravel()); // 设置车辆的总历程
                }else {
                    OpenDriver driver = (OpenDriver) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
                    mPlateNo.setText(driver.getUserName());
                    mPlateNo.setTag(driver.getId());
                    mPlateNo.setSelection(mPlateNo.getText().toString().length());
                }
            }else if (data.hasExtra(RemindTypeActivity.class.getSimpleName())) {
                OpenRemind remind = (OpenRemind) data.getSerializableExtra(RemindTypeActivity.class.getSimpleName());
                mContent.setText(remind.getName());
                mContent.setSelection(mContent.getText().toString().length());
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Type 1 shows the date fields and hides the mileage fields; type 2 does the reverse and
        // disables the driver option, so mileage reminders can only target vehicles.
        if (radioGroup == mTypeGroup){
            if (checkedId == R.id.select_remind_type_1) {
                mNextDate.setVisibility(View.VISIBLE);
                mPeriod.setVisibility(View.VISIBLE);
                mDateConfigLayout.setVisibility(View.VISIBLE);

                mTotalTravel.setVisibility(View.GONE);
                mMileage.setVisibility(View.GONE);
                mIntervalMileage.setVisibility(View.GONE);
                mRadioObj2.setEnabled(true);
            }else{
                mNextDate.setVisibility(View.GONE);
                mPeriod.setVisibility(View.GONE);
                mDateConfigLayout.setVisibility(View.GONE);

                mTotalTravel.setVisibility(View.VISIBLE);
                mMileage.setVisibility(View.VISIBLE);
                mIntervalMileage.setVisibility(View.VISIBLE);
                mRadioObj2.setEnabled(false);
            }
        }else if (radioGroup == mObjGroup){
            if (checkedId == R.id.select_obj_type_1) {
                // Picking a driver disables type 2 only in add mode; in edit mode onResult has
                // already locked both type buttons.
                if (TextUtils.isEmpty(mId)) mRadioType2.setEnabled(true);
                mPlateNo.setFloatingLabelText(getString(R.string.label_plate_no));
                mPlateNo.setHint(R.string.hint_expense_vehicle);
            }else{
                if (TextUtils.isEmpty(mId)) mRadioType2.setEnabled(false);
                mPlateNo.setFloatingLabelText(getString(R.string.label_driver));
                mPlateNo.setHint(R.string.hint_expense_driver);
            }
            // Clearing both text and tag stops an id of the previous target kind from being
            // submitted with the new kind.
            mPlateNo.setText(null);
            mPlateNo.setTag(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open calendar; only a second press leaves the screen.
        if (mCalendar != null && mCalendar.isShow()){
            mCalendar.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Add and update both use AddRemindReq, so either one returns ReloadCode, which
            // RemindDetailActivity uses to refresh.
            if (request instanceof AddRemindReq) {
                setResult(Constants.ReloadCode);
                finish();
            }else if (response instanceof GetRemindFromIdResp){
                OpenRemind remind = ((GetRemindFromIdResp) response).getData();
                // check() fires onCheckedChanged, which updates visibility. Both type buttons are
                // then disabled and dimmed, so the type cannot change while editing.
                mTypeGroup.check(remind.getType() == 1 ? R.id.select_remind_type_1 : R.id.select_remind_type_2);
                mRadioType1.setEnabled(false); mRadioType1.setAlpha(0.5f);
                mRadioType2.setEnabled(false); mRadioType2.setAlpha(0.5f);
                mContent.setText(remind.getContent());
                // An empty driver id means a vehicle target. The group is checked before the text
                // and tag are set because onCheckedChanged clears both.
                if (TextUtils.isEmpty(remind.getDriverId())){
                    mObjGroup.check(R.id.select_obj_type_1);
                    mPlateNo.setText(remind.getPlateNo());
                    mPlateNo.setTag(remind.getVehicleId());
                }else{
                    mObjGroup.check(R.id.select_obj_type_2);
                    mPlateNo.setText(remind.getDriverName());
                    mPlateNo.setTag(remind.getDriverId());
                }
                if (remind.getType() == 1){
                    mNextDate.setText(remind.getNextDate());
                    mPeriod.setText(remind.getPeriod());
                    int config = remind.getDateConfig();
                    // The adapter gets the stored flags and is redrawn so the matching options
                    // appear selected.
                    mDateAdapter.setDateValue(config);
                    mDateAdapter.notifyDataSetChanged();
                }else{
                    // The numeric mileage values are turned into text for the edit fields.
                    mTotalTravel.setText(String.valueOf(remind.getTotalTravel()));
                    mMileage.setText(String.valueOf(remind.getMileage()));
                    mIntervalMileage.setText(String.valueOf(remind.getIntervalMileage()));
                }
                mSmsGroup.check(remind.getNeedSms() == 1 ? R.id.select_sms_yes : R.id.select_sms_no);
                mRemark.setText(remind.getRemark());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
