/*
 * Assigns drivers and vehicles to one or more cargo goods as a schedule task. It either creates a
 * new task for goods passed in as a list, or edits an existing task loaded by id. onInitValue
 * fills the date fields with today, asks the server for SMS notice templates, and then, through
 * initGoods, either builds the goods summary from the intent list or requests the task. Server
 * replies arrive in onResult, which fills the form and mGoods from the default notice or from the
 * loaded task's goods, times, remark and driver rows. Driver rows come back from a child screen
 * through onActivityResult, and addSaveTask joins rows and goods into comma-separated ids, sends a
 * create or update request, and the success reply returns ReloadCode and closes the screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingDriverVehicleAdapter;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddGoodsTaskMultiReq;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.ListNoticeResp;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenNotice;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.KeyboardUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulingCargoDriverActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the task id; when it is present, initGoods and addSaveTask run in edit
     * mode instead of create mode.
     */
    private static final String ID = "id";
    protected EditText mStartDate;
    protected EditText mStartTime;
    protected EditText mEndDate;
    protected EditText mEndTime;
    protected EditText mRemark;
    protected SchedulingDriverVehicleAdapter mAddDriverVehicleAdapter;
    private TextView mGoodsRemark;
    /**
     * Shows the chosen notice name, while the OpenNotice itself is kept as this view's tag, which
     * addSaveTask reads to send its id.
     */
    protected TextView mSMSModal;
    /**
     * Task loaded by id in edit mode; it stays null in create mode and until the load reply
     * arrives, and addSaveTask checks it before sending.
     */
    private OpenGoods mGoods;
    /**
     * Task id read from the intent in initGoods; empty or null means create mode.
     */
    private String mId;
    /**
     * Pickers and dialogs are built lazily on the first tap of their field and reused after that.
     */
    private TimePickerView mStartTimePicker, mEndTimePicker;
    private CalendarDialog mStartDateDialog, mEndDateDialog;

    /**
     * Opens the screen in create mode for the given goods, with request code 0; the list is put as
     * a Serializable extra keyed by the activity's class name, so the passed List implementation
     * must be Serializable or the cast throws.
     */
    public static void launcherCargoDriver(BaseActivity context, List<OpenScheduling> list) {
        Intent in = new Intent(context, SchedulingCargoDriverActivity.class);
        in.putExtra("SchedulingCargoDriverActivity", (Serializable) list);
        context.startActivityForResult(in, 0);
    }

    /**
     * Opens the screen in edit mode for the task with this id, with request code 0.
     */
    public static void launcherCargoDriver(BaseActivity context, String id) {
        Intent in = new Intent(context, SchedulingCargoDriverActivity.class);
        in.putExtra(ID, id);
        context.startActivityForResult(in, 0);
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mStartDate = findViewById(R.id.s_date);
        mStartTime = findViewById(R.id.s_time);
        mEndDate = findViewById(R.id.e_date);
        mEndTime = findViewById(R.id.e_time);
        mSMSModal = findViewById(R.id.sms_modal);
        mRemark = findViewById(R.id.remark);
        RecyclerView driverVehicleView = findViewById(R.id.driver_vehicle_view);
        driverVehicleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows are appended by onActivityResult or replaced with
        // the loaded task's rows in onResult.
        driverVehicleView.setAdapter(mAddDriverVehicleAdapter = new SchedulingDriverVehicleAdapter(null));
        driverVehicleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        // The footer with the add button stays below the driver rows, and its click reaches
        // onClick to open the driver picker.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_scheduling_driver_vehicle, driverVehicleView, false);
        footer.findViewById(R.id.add_driver_vehicle_layout).setOnClickListener(this);
        mAddDriverVehicleAdapter.addFooterView(footer);
        mGoodsRemark = findViewById(R.id.goods_remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Start date and time default to now and the end date to today, while the end time is left
        // empty; onClick falls back to 23:59 for it when opening the driver picker.
        String date = DateUtil.getYYYY_MM_DD(System.currentTimeMillis());
        String time = DateUtil.getHHmm(System.currentTimeMillis());
        mStartDate.setText(date);
        mStartTime.setText(time);
        mEndDate.setText(date);
        mStartDate.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mSMSModal.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        // Fetches notice templates; onResult picks the first one flagged as default.
        Cheoa.getSession().listNotice(this);
        initGoods();
    }

    private void initGoods() {
        mId = getIntent().getStringExtra(ID);
        if (!TextUtils.isEmpty(mId)) {
            setTitleName(R.string.activity_schedulingcargodriverupdate);
            // The reply is handled in the GetGoodFromIdResp branch of onResult, which fills the
            // form and mGoods.
            showProgressLoading(false, false);
            GetGoodFromIdReq req = new GetGoodFromIdReq();
            req.setId(mId);
            Cheoa.getSession().getGoodsTaskFromId(req, this);
        } else {
            String text = getString(R.string.text_goods_select_remark);
            // Create mode reads the goods list passed to launcherCargoDriver(BaseActivity, List).
            List<OpenScheduling> list = (List<OpenScheduling>) getIntent().getSerializableExtra("SchedulingCargoDriverActivity");
            StringBuilder name = new StringBuilder(text);
            for (OpenScheduling good : list) {
                name.append(good.getGoodsName());
                if (!TextUtils.isEmpty(good.getGoodsCode())) {
                    name.append("(");
                    name.append(good.getGoodsCode());
                    name.append(")");
                }
                // Every name ends with "/", and the last character is cut afterwards. For example,
                // goods A(01) and B give "prefixA(01)/B". The prefix text is passed separately so
                // getTextHighlight can style it.
                name.append("/");
            }
            mGoodsRemark.setText(StringUtils.getTextHighlight(name.substring(0, name.length() - 1), text, ContextCompat.getColor(this, R.color.color_999999)));
        }
    }

    /**
     * 保存任务
     */
    public void addSaveTask() {
        // Each row is one vehicle, optionally with a driver, picked in SchedulingDriverActivity.
        List<OpenDriver> data = mAddDriverVehicleAdapter.getData();
        if (data.size() == 0) {
            ToastUtil.error(this, R.string.toast_goods_select_driver);
            return;
        }
        // In edit mode the goods ids come from the loaded task, so nothing is sent before it
        // has loaded.
        if (!TextUtils.isEmpty(mId) && null == mGoods) {
            ToastUtil.error(this, R.string.toast_menu_editor_fail);
            return;
        }
        StringBuilder vehicleId = new StringBuilder();
        StringBuilder driverId = new StringBuilder();
        // Every row adds a vehicle id, but only rows with a non-empty driver id add to the driver
        // list, so the two lists can differ in length; for example rows (V1, D1) and (V2, no
        // driver) give vehicles "V1,V2" and drivers "D1".
        for (OpenDriver driver : data) {
            vehicleId.append(driver.getVehicleId()).append(",");
            String dId = driver.getDriverId();
            if (!TextUtils.isEmpty(dId)) {
                driverId.append(dId).append(",");
            }
        }
        // Drops the trailing comma; the empty case can only happen for drivers, since at least one
        // row exists and each row appends a vehicle id.
        String vId = vehicleId.length() > 0 ? vehicleId.substring(0, vehicleId.length() - 1) : "";
        String dId = driverId.length() > 0 ? driverId.substring(0, driverId.length() - 1) : "";
        // In edit mode the goods ids come from the loaded task (checked above); in create mode
        // from the intent list.
        List<OpenScheduling> list = (List<OpenScheduling>) getIntent().getSerializableExtra("SchedulingCargoDriverActivity");
        StringBuilder id = new StringBuilder();
        if ( null != mGoods ) {
            for (OpenGoods good : mGoods.getGoods()) {
                id.append(good.getId()).append(",");
            }
        } else {
            for (OpenScheduling good : list) {
                id.append(good.getId()).append(",");
            }
        }
        String startDate = mStartDate.getText().toString();
        String startTime = mStartTime.getText().toString();
        String endDate = mEndDate.getText().toString();
        String endTime = mEndTime.getText().toString();

        AddGoodsTaskMultiReq req = new AddGoodsTaskMultiReq();
        req.setDriverId(dId);
        req.setVehicleId(vId);
        req.setTaskType(2);
        req.setStartDate(startDate);
        req.setStartTime(startTime);
        req.setEndDate(endDate);
        req.setEndTime(endTime);
        // The task date is the start date.
        req.setDate(startDate);
        // Drops the trailing comma from the goods ids.
        req.setGoodsId(id.substring(0, id.length() - 1));
        // The tag comes from the default notice set in onResult or from a template picked on
        // request 5; with none, no notice id is sent.
        OpenNotice tag = (OpenNotice) mSMSModal.getTag();
        if (null != tag) {
            req.setNoticeId(tag.getId());
        }
        req.setRemark(mRemark.getText().toString().trim());
        showProgressLoading(false, false);
        // An empty id creates a task; otherwise the same request, with the task id set, updates
        // it, and either success reaches the last branch of onResult.
        if (TextUtils.isEmpty(mId)) {
            Cheoa.getSession().addGoodsTask(req, this);
        } else {
            req.setId(mId);
            Cheoa.getSession().updateGoodsTask(req, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_driver_vehicle_layout://添加司机车辆
                String sDate = mStartDate.getText().toString();
                String sTime = mStartTime.getText().toString();
                String eDate = mEndDate.getText().toString();
                // A blank end date falls back to the start date and a blank end time to 23:59, so
                // the driver picker always gets a full window; for example, a blank end covers
                // from the start time to the end of the start day. The result comes back on
                // request code 3.
                eDate = TextUtils.isEmpty(eDate) ? sDate : eDate;
                String eTime = mEndTime.getText().toString();
                eTime = TextUtils.isEmpty(eTime) ? "23:59" : eTime;
                SchedulingDriverActivity.launcherScheduling(this, sDate, sTime, eDate, eTime, null, 3);
                break;
            case R.id.sms_modal:
                // The chosen template returns on request code 5 in onActivityResult.
                startActivityForResult(new Intent(this, SmsModalActivity.class), 5);
                break;
            case R.id.submit://确定
                addSaveTask();
                break;
            case R.id.s_date://开始日期
                if (null == mStartDateDialog) {
                    mStartDateDialog = CalendarDialog.newInstance(this, false);
                    mStartDateDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            // The dialog reports months from 0, so 1 is added before formatting.
                            String date = DateUtil.getYYYMMDDForStr(year, month + 1, day);
                            mStartDate.setText(date);
                            mStartDateDialog.dismiss();
                            long startLongTime = DateUtil.getLongTime(date);
                            long endLongTime = DateUtil.getLongTime(mEndDate.getText().toString());
                            // If the new start is after the current end, the end date moves to the
                            // start date so the range never inverts; picking a start two days
                            // after the end sets both to that new day.
                            if (endLongTime < startLongTime) {
                                mEndDate.setText(date);
                            }
                        }
                    });
                }
                String startDate = mStartDate.getText().toString().trim();
                Calendar newDate = Calendar.getInstance();
                // Opens the calendar on the date currently in the field.
                newDate.setTimeInMillis(DateUtil.getLongTime(startDate));
                mStartDateDialog.setSelectDay(newDate);
                mStartDateDialog.show(getSupportFragmentManager(), "s_date");
                break;
            case R.id.s_time://开始时间
                if (null == mStartTimePicker) {
                    // The type flags show only the hour and minute wheels, so only the time of day
                    // is picked and formatted as HH:mm.
                    mStartTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mStartTime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    })
                            .setTitleText(getString(R.string.label_add_scheduling_travel_s_time))
                            .setType(new boolean[]{false, false, false, true, true, false})
                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                // Hides the keyboard so it does not cover the picker.
                KeyboardUtils.hideSoftInput(this);
                mStartTimePicker.show();
                break;
            case R.id.e_date://结束日期
                if (null == mEndDateDialog) {
                    mEndDateDialog = CalendarDialog.newInstance(this, false);
                    mEndDateDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            long startLongTime = DateUtil.getLongTime(mStartDate.getText().toString());
                            int m = month + 1;
                            long endLongTime = DateUtil.getLongTime(DateUtil.getYYYMMDDForStr(year, m, day));
                            // An end date before the start is ignored: the field keeps its old
                            // value, but the dialog still closes.
                            if (endLongTime >= startLongTime)
                                mEndDate.setText(DateUtil.getYYYMMDDForStr(year, m, day));
                            mEndDateDialog.dismiss();
                        }
                    });
                }
                String endDate = mEndDate.getText().toString().trim();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(DateUtil.getLongTime(endDate));
                mEndDateDialog.setSelectDay(calendar);
                mEndDateDialog.show(getSupportFragmentManager(), "e_date");
                break;
            case R.id.e_time://结束时间
                if (null == mEndTimePicker) {
                    mEndTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mEndTime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    })
                            .setTitleText(getString(R.string.label_add_scheduling_travel_e_time))
                            .setType(new boolean[]{false, false, false, true, true, false})
                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                KeyboardUtils.hideSoftInput(this);
                mEndTimePicker.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen returns no data, so nothing changes.
        if (null == data) return;
        if (requestCode == 3) {//添加司机车辆
            OpenDriver driver = (OpenDriver) data.getSerializableExtra(SchedulingDriverActivity.class.getSimpleName());
            if (null == driver) return;
            // The picked driver's id is copied into driverId, which addSaveTask reads when
            // building the driver list.
            driver.setDriverId(driver.getId());
            mAddDriverVehicleAdapter.addData(driver);
        } else if (requestCode == 5) {//短信模板
            OpenNotice notice = (OpenNotice) data.getSerializableExtra(SmsModalActivity.class.getSimpleName());
            if (null == notice) return;
            mSMSModal.setText(notice.getNoticeName());
            // The notice is kept as the tag so addSaveTask can send its id.
            mSMSModal.setTag(notice);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListNoticeResp) {
                List<OpenNotice> data = ((ListNoticeResp) response).getData();
                // Only the first notice flagged as default is applied; with none, the field keeps
                // its text and gets no tag.
                if (null == data || data.size() <= 0) return;
                for (OpenNotice notice : data) {
                    if (notice.isIsDefault()) {
                        mSMSModal.setText(notice.getNoticeName());
                        mSMSModal.setTag(notice);
                        return;
                    }
                }
            } else if (response instanceof GetGoodFromIdResp) {
                mGoods = ((GetGoodFromIdResp) response).getData();
                List<OpenGoods> goods = mGoods.getGoods();
                String text = getString(R.string.text_goods_select_remark);
                // Builds the summary in the same way as initGoods, using the loaded task's goods.
                StringBuilder name = new StringBuilder(text);
                for (OpenGoods good : goods) {
                    name.append(good.getGoodsName());
                    if (!TextUtils.isEmpty(good.getGoodsCode())) {
                        name.append("(");
                        name.append(good.getGoodsCode());
                        name.append(")");
                    }
                    name.append("/");
                }
                mGoodsRemark.setText(StringUtils.getTextHighlight(name.substring(0, name.length() - 1), text, ContextCompat.getColor(this, R.color.color_999999)));

                mStartDate.setText(mGoods.getStartDate());
                mStartTime.setText(mGoods.getStartTime());
                mEndDate.setText(mGoods.getEndDate());
                mEndTime.setText(mGoods.getEndTime());
                mRemark.setText(mGoods.getRemark());
                // Replaces any rows with the task's existing driver and vehicle rows.
                mAddDriverVehicleAdapter.setNewData(mGoods.getSons());
            } else {
                // Any other successful reply, such as from addGoodsTask or updateGoodsTask, tells
                // the caller to reload and closes the screen.
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            // A failed reply only shows the server message and leaves the form as it is.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
