/*
 * Base screen for entering a scheduling task, either from scratch or filled from a record loaded
 * from the server. Choosing a start, end or way stop stores an OpenStop in that view's tag, and
 * each such change starts a new driving route search. A successful search sets the end date and
 * time and then asks the server for a fee. Server-defined custom fields are built as extra editors
 * placed after the main field they name, and are turned back into JSON when saving, after any
 * local images are uploaded. Subclasses supply the driver and vehicle adapter and the save step.
 */
package com.teldanix.admin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.OtherImageAdapter;
import com.teldanix.admin.adapter.SchedulingDriverVehicleAdapter;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.dialog.CustomizeValueDialog;
import com.teldanix.admin.dialog.RouteMapDialog;
import com.teldanix.admin.factory.GalleryImageFactory;
import com.teldanix.admin.factory.OSSHelper;
import com.teldanix.admin.factory.RoundBackGroundColorSpan;
import com.teldanix.admin.utils.DateUtil;
import com.teldanix.admin.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ComputeFeeReq;
import com.work.api.open.model.ComputeFeeResp;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.ListCityReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenOrderType;
import com.work.api.open.model.client.OpenPoint;
import com.work.api.open.model.client.OpenRoute;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenStop;
import com.work.util.KeyboardUtils;
import com.work.util.SLog;
import com.work.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own form and for route search results. Subclasses provide the layout
 * ids bound in onInitView, the adapter from newAdapter and the body of addSaveTask.
 */
public abstract class SchedulingTaskAddKnockOffActivity extends BaseActivity
        implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    /**
     * Returned by extendCustomize instead of JSON once it has started an image upload. The caller
     * should stop its save, because the upload callback calls addSaveTask again.
     */
    protected static final String CUSTOMIZE_UPLOAD = "customize_upload";
    /**
     * Shared formatter for kilometre values with exactly two decimals. Both the distance text and
     * the mileage sent in the fee request use it, so 15600 divided by 1000 becomes "15.60".
     */
    private static final DecimalFormat distanceFormat = new DecimalFormat("0.00");

    /**
     * Parent of the main form fields. A custom field tied to one of them is inserted into it
     * directly after that field.
     */
    private LinearLayout mContainer;

    protected EditText mCustomerName;
    /**
     * Wrapper views like this one are the fallback anchor for custom fields when the edit field
     * itself is not a direct child of mContainer.
     */
    private View mCustomerNameLayout;
    protected EditText mContactsName;
    private View mContactsNameLayout;
    protected MaterialEditText mContactsPhone;
    protected View mContactsPhoneLayout;
    protected EditText mContactsAddress;
    protected EditText mCityName;
    /**
     * Its tag holds the selected OpenOrderType, whose id the fee request needs.
     */
    protected MaterialEditText mOrderType;

    protected EditText mAssignType;
    /**
     * The start and end fields carry the chosen OpenStop in their tag. The text watchers and the
     * route search read the stop's coordinates from it.
     */
    protected EditText mStartPoint;
    private View mStartPointLayout;
    protected EditText mEndPoint;
    private View mEndPointLayout;

    protected EditText mStartDate;
    protected EditText mStartTime;
    protected EditText mEndDate;
    protected EditText mEndTime;

    protected EditText mDriverMessage;
    /**
     * One child per way stop, and each child's tag is its OpenStop. The route search passes the
     * stops in this row order.
     */
    private LinearLayout mWaysLayout;

    /**
     * Holds the custom fields that have no anchor in mContainer. Its tag keeps the full custom
     * field list that extendCustomize serializes.
     */
    private LinearLayout mCustomLayout;

    protected RecyclerView mVehicleDriverView;
    protected SchedulingDriverVehicleAdapter mAddDriverVehicleAdapter;
    protected EditText mSettlementName;
    protected EditText mJobFee;
    protected EditText mDriverFee;
    /**
     * Also the anchor for custom fields keyed "noticeName".
     */
    protected TextView mSMSModal;

    protected EditText mRemark;

    /**
     * Summary row for the planned route, visible only once a route is known. Clicking it opens
     * mRouteMap.
     */
    private View mRoutePathLayout;
    private TextView mRouteDistance;
    private TextView mRouteDuration;
    /**
     * Shown only once a fee is known, either from the saved price or from a fee answer.
     */
    private TextView mRouteFee;

    private Button mSave;
    private Button mSaveNew;

    /**
     * Keeps the current route result with its distance, duration and fee texts. routeJsonData and
     * computeOrderType read their values from it.
     */
    protected RouteMapDialog mRouteMap;

    private LayoutInflater mInflater;

    /**
     * These dialogs and pickers are built on first use and then reused. onBackPressed closes the
     * calendar dialogs when they are showing.
     */
    private CalendarDialog mStartDateDialog;
    private CalendarDialog mEndDateDialog;
    /**
     * The custom field date dialog that is open now, kept so the back key can close it. It is set
     * back to null once a date is chosen.
     */
    private CalendarDialog mCustomizeDateDialog;

    private TimePickerView mStartTimePicker;
    private TimePickerView mEndTimePicker;

    /**
     * Created on the first image upload and reused for later ones.
     */
    private OSSHelper mOSSHelper;

    /**
     * The record loaded by requestDetail, null until its response arrives.
     */
    protected OpenScheduling mOpenScheduling;

    /**
     * Binds every form view by id, so the subclass layout must define them all. The exceptions are
     * the views onInitValue checks for null: the start and end stop pickers and the save-and-new
     * button.
     */
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mContainer = findViewById(R.id.container);
        mCustomerName = findViewById(R.id.customer_name);
        mCustomerNameLayout = findViewById(R.id.customer_name_layout);
        mContactsName = findViewById(R.id.contacts_name);
        mContactsNameLayout = findViewById(R.id.contacts_name_layout);
        mContactsPhone = findViewById(R.id.contact_phone);
        mContactsPhoneLayout = findViewById(R.id.contact_phone_layout);
        mContactsAddress = findViewById(R.id.contacts_address);
        mCityName = findViewById(R.id.city_name);
        mOrderType = findViewById(R.id.order_type);
        mAssignType = findViewById(R.id.sch_assign_type);
        mStartPoint = findViewById(R.id.start_point);
        mStartPointLayout = findViewById(R.id.start_point_layout);
        mEndPoint = findViewById(R.id.end_point);
        mEndPointLayout = findViewById(R.id.end_point_layout);

        mStartDate = findViewById(R.id.s_date);
        mStartTime = findViewById(R.id.s_time);
        mEndDate = findViewById(R.id.e_date);
        mEndTime = findViewById(R.id.e_time);

        mDriverMessage = findViewById(R.id.driver_message);
        mWaysLayout = findViewById(R.id.ways_layout);

        mCustomLayout = findViewById(R.id.custom_layout);

        mVehicleDriverView = findViewById(R.id.driver_vehicle_view);
        mSettlementName = findViewById(R.id.settlement_name);
        mJobFee = findViewById(R.id.job_fee);
        mDriverFee = findViewById(R.id.driver_fee);
        mSMSModal = findViewById(R.id.sms_modal);

        mRemark = findViewById(R.id.remark);

        mRoutePathLayout = findViewById(R.id.route_layout_path);
        mRouteDistance = findViewById(R.id.distance);
        mRouteDuration = findViewById(R.id.duration);
        mRouteFee = findViewById(R.id.route_fee);

        mSave = findViewById(R.id.submit);
        mSaveNew = findViewById(R.id.submit_new);
    }

    /**
     * Wires the click handlers and sets start and end date to today and start time to now. The end
     * time stays empty until a route is found. Also sets up the driver list and the route dialog.
     */
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mSettlementName.setOnClickListener(this);
        mRoutePathLayout.setOnClickListener(this);

        View customize = findViewById(R.id.add_customize);
        customize.setOnClickListener(this);
        if (CheoaApplication.isCarOA()){
            customize.setVisibility(View.GONE);
        }
        // The stop picker buttons may be absent from a subclass layout, hence the null checks.
        View startStop = findViewById(R.id.select_stop_start);
        if (startStop != null) {
            startStop.setOnClickListener(this);
        }
        View endStop = findViewById(R.id.select_stop_end);
        if (endStop != null) {
            endStop.setOnClickListener(this);
        }

        mStartDate.setOnClickListener(this);
        mStartTime.setOnClickListener(this);

        mEndDate.setOnClickListener(this);
        mEndTime.setOnClickListener(this);

        if (mSaveNew != null) {
            mSaveNew.setOnClickListener(this);
        }
        mSave.setOnClickListener(this);

        findViewById(R.id.add_ways).setOnClickListener(this);

        // Start and end date both begin on today, so the end-before-start checks in the date
        // dialogs start from a valid pair.
        String currentDate = DateUtil.getYYYY_MM_DD(System.currentTimeMillis());
        String strTime = DateUtil.getHHmm(System.currentTimeMillis());

        mStartDate.setText(currentDate);
        mStartTime.setText(strTime);
        mEndDate.setText(currentDate);

        mVehicleDriverView.setLayoutManager(new LinearLayoutManager(this));
        // The subclass chooses the adapter; it is created once here and refilled by onResult.
        mAddDriverVehicleAdapter = newAdapter();
        mVehicleDriverView.setAdapter(mAddDriverVehicleAdapter);
        mVehicleDriverView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.background_color)
                        .build());

        // Created before any route exists. schedulingAllComputeFee resets it at the start of every
        // new search.
        mRouteMap = new RouteMapDialog();

        // The watchers are attached after the default texts are set. The stop fields have no tag
        // yet, so early changes are ignored by the watcher.
        setStartEndStopWatcher(mStartPoint);
        setStartEndStopWatcher(mEndPoint);
    }

    /**
     * Keeps the OpenStop in the field's tag in step with typing. The clearLatLng flag lets exactly
     * one programmatic setText through: code that sets a picked stop clears the flag first, and
     * that setText only re-arms it. After that, the first edit of a stop that has coordinates
     * drops them and empties the field, since a typed name no longer matches the point. Every
     * armed change reruns the route search, which hides the route row until new coordinates
     * arrive.
     */
    private void setStartEndStopWatcher(EditText startStop) {
        startStop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No tag means no stop has been picked or loaded yet, so there is nothing to
                // update.
                OpenStop openStop = (OpenStop) startStop.getTag();
                if (openStop == null) {
                    return;
                }
                openStop.setStopName(s.toString().trim());
                if (openStop.isClearLatLng()) {
                    if (!TextUtils.isEmpty(openStop.getLat()) && !TextUtils.isEmpty(openStop.getLng())) {
                        openStop.setLat(null);
                        openStop.setLng(null);
                        // Clearing the text re-enters this watcher with an empty name. The
                        // coordinates are already null by then, so the nested call only
                        // recomputes.
                        startStop.setText(null);
                    }
                    schedulingAllComputeFee();
                } else {
                    openStop.setClearLatLng(true);
                }
            }
        });
    }

    /**
     * Asks the server for one scheduling record, using the id passed in the intent under the
     * class-name key. The answer comes back to onResult as GetSchedulingFromIdResp and fills the
     * form.
     */
    protected void requestDetail() {
        String orderId = getIntent().getStringExtra("SchedulingTaskAddKnockOffActivity");
        GetSchedulingFromIdReq req = new GetSchedulingFromIdReq();
        req.setId(orderId);
        Cheoa.getSession().getSchedulingFromId(req, this);
    }

    //自定义字段显示在控件后面
    protected void addCustomizeEditor(List<OpenCustomize> customizeList, boolean onlyView) {
        // Builds one editor per custom field and runs in two passes. With onlyView false it clears
        // mCustomLayout, puts unanchored fields there, collects the anchored ones and stores the
        // full list in the tag. It then calls itself with the collected fields and onlyView true;
        // that pass builds them again and inserts each after its anchor field in mContainer.
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        List<OpenCustomize> customizeAll = null;
        // Only the first pass resets the custom area and collects anchored fields. The second pass
        // works on the collected subset and leaves the tag alone.
        if (!onlyView) {
            customizeAll = new ArrayList<>();
            mCustomLayout.removeAllViews();
        }

        for (OpenCustomize customize : customizeList) {
            String customizeValue = customize.getValue();
            View item;
            int isRequired = customize.getIsRequired();
            // A field of type 7 is shown as an image list. Its adapter is stored on the field
            // through setObj so extendCustomize can read the chosen images back. In the second
            // pass the new adapter replaces the one from the dropped first-pass view.
            if (customize.getType() == 7) {
                item = layoutInflater.inflate(R.layout.scheduling_customize_img, mCustomLayout, false);
                ((TextView) item.findViewById(R.id.name)).setText(customize.getName());
                RecyclerView imgView = item.findViewById(R.id.other_recycler_view);
                imgView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
                imgView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                        .color(Color.TRANSPARENT)
                        .sizeResId(R.dimen.dp_10)
                        .build());

                final OtherImageAdapter adapter = GalleryImageFactory.onSelectMultiImage(customize.getMaxPicCount());
                imgView.setAdapter(adapter);
                customize.setObj(adapter);

                String customizeImage = customize.getImage();
                List<PhotoInfo> images = new ArrayList<>();
                // Stored images are one string separated by semicolons; image "a;b" gives two
                // entries, a and b. Without that string, a non-empty value is taken as a single
                // image path.
                if (!TextUtils.isEmpty(customizeImage)) {
                    String[] arrayString = customizeImage.split(";");
                    List<String> arrayList = new ArrayList<>(Arrays.asList(arrayString));
                    for (String str : arrayList) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhotoPath(str);
                        images.add(photoInfo);
                    }
                } else {
                    customizeValue = customize.getValue();
                    if (!TextUtils.isEmpty(customizeValue)) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhotoPath(customizeValue);
                        images.add(photoInfo);
                    }
                }

                // While the list is below the field's maximum, one new PhotoInfo is put at index
                // 0. With a maximum of 3 and images a and b the list becomes new, a, b. With a
                // maximum of 2 it stays a, b.
                if (images.size() < customize.getMaxPicCount()) {
                    images.add(0, new PhotoInfo());
                }

                adapter.setNewData(images);
            } else {
                item = layoutInflater.inflate(R.layout.scheduling_customize_editor, mCustomLayout, false);
                final MaterialEditTextClear materialEditText = item.findViewById(R.id.customize_editor);
                // The lowest bit of isRequired marks the field as required, enforced as a minimum
                // of one character.
                if ((isRequired & 1) > 0) {
                    materialEditText.setMinCharacters(1);
                }

                // A missing value is shown as an empty field.
                if (TextUtils.isEmpty(customizeValue)) {
                    customizeValue = "";
                }
                materialEditText.setText(customizeValue);
                // Every change, typed or set by one of the pickers below, is written back trimmed
                // into the field object, which extendCustomize later serializes.
                materialEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        customize.setValue(s.toString().trim());
                    }
                });

                materialEditText.setFloatingLabelText(customize.getName());
                // The type picks the input style: 1 free text with the name in the hint, 2 whole
                // numbers, 3 numbers with a decimal point, 4 a date dialog, 5 an hour-and-minute
                // picker, 6 a list of choices, and 8 whole numbers with the name in the hint. Any
                // other type keeps a plain editor with only the floating label.
                switch (customize.getType()) {
                    case 1: {
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_1, customize.getName()));
                        break;
                    }
                    case 2: {
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(R.string.hint_customize_input_2);
                        materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    }
                    case 3: {
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(R.string.hint_customize_input_3);
                        // DigitsKeyListener(false, true) accepts digits and a decimal point but no
                        // sign.
                        DigitsKeyListener keyListener = new DigitsKeyListener(false, true);
                        materialEditText.setKeyListener(keyListener);
                        break;
                    }
                    case 4: {
                        // Picker types are made non-focusable so a tap opens the picker rather
                        // than the keyboard. Each picker is built on the first tap and cached in
                        // the view's tag.
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(R.string.hint_customize_input_4);
                        materialEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CalendarDialog calendarDialog = (CalendarDialog) materialEditText.getTag();
                                if (calendarDialog == null) {
                                    calendarDialog = CalendarDialog.newInstance(SchedulingTaskAddKnockOffActivity.this, false);
                                    final CalendarDialog finalCalendarDialog = calendarDialog;
                                    calendarDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                                        @Override
                                        public void onSelectDate(int year, int month, int day) {
                                            super.onSelectDate(year, month, day);
                                            // The month from the dialog is shifted by one before
                                            // formatting, as in the main date dialogs.
                                            String dateStr = DateUtil.getYYYMMDDForStr(year, month + 1, day);
                                            // setText fires the watcher, which stores the date on
                                            // the field. The dialog is then closed and no longer
                                            // tracked for the back key.
                                            materialEditText.setText(dateStr);
                                            finalCalendarDialog.dismiss();
                                            mCustomizeDateDialog = null;
                                        }
                                    });
                                    materialEditText.setTag(calendarDialog);
                                }

                                // An existing value preselects that day in the dialog; an empty
                                // field leaves the dialog at its default day.
                                String strDate = String.valueOf(materialEditText.getText()).trim();
                                if (!TextUtils.isEmpty(strDate)) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(DateUtil.getLongTime(strDate));
                                    calendarDialog.setSelectDay(calendar);
                                }
                                // The field id serves as the fragment tag. mCustomizeDateDialog
                                // records the open dialog for onBackPressed.
                                calendarDialog.show(getSupportFragmentManager(), customize.getId());
                                mCustomizeDateDialog = calendarDialog;
                            }
                        });
                        break;
                    }
                    case 5: {
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(R.string.hint_customize_input_5);
                        materialEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                KeyboardUtils.hideSoftInput(SchedulingTaskAddKnockOffActivity.this);
                                TimePickerView timePickerView = (TimePickerView) materialEditText.getTag();
                                if (timePickerView == null) {
                                    // Built once per field and cached in the tag, like the main
                                    // time pickers, with only the hour and minute wheels shown.
                                    timePickerView = new TimePickerBuilder(SchedulingTaskAddKnockOffActivity.this, new OnTimeSelectListener() {
                                        @Override
                                        public void onTimeSelect(Date date, View v) {
                                            materialEditText.setText(DateUtil.getHHmm(date.getTime()));
                                        }
                                    }).setTitleText(getString(R.string.hint_customize_input_5))
                                            .setType(new boolean[]{false, false, false, true, true, false})
                                            .setSubmitColor(ContextCompat.getColor(SchedulingTaskAddKnockOffActivity.this, R.color.defaultColorPrimary))
                                            .setCancelColor(ContextCompat.getColor(SchedulingTaskAddKnockOffActivity.this, R.color.defaultColorPrimary))
                                            .build();
                                    materialEditText.setTag(timePickerView);
                                }
                                timePickerView.show();
                            }
                        });
                        break;
                    }
                    case 6: {
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_6, customize.getName()));
                        materialEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CustomizeValueDialog customizeValueDialog = (CustomizeValueDialog) materialEditText.getTag();
                                if (customizeValueDialog == null) {
                                    customizeValueDialog = new CustomizeValueDialog();
                                    // The choices come from the field's list value and are loaded
                                    // when the dialog is first built.
                                    customizeValueDialog.setNewData(customize.getListValue());
                                    customizeValueDialog.setTitle(customize.getName());
                                    customizeValueDialog.setOnCustomizeClickListener(new CustomizeValueDialog.OnCustomizeClickListener() {
                                        @Override
                                        public void onClick(String value) {
                                            // The chosen value goes through setText, so the text
                                            // watcher stores it on the field.
                                            materialEditText.setText(value);
                                        }
                                    });
                                    materialEditText.setTag(customizeValueDialog);
                                }
                                customizeValueDialog.show(getSupportFragmentManager(), customize.getId());

                            }
                        });
                        break;
                    }
                    case 8: {
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_1, customize.getName()));
                        materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    }
                }
            }

            // Finds where the field goes. getManagerPos names a main field, and that field's index
            // in mContainer is the anchor. A field wrapped in a layout falls back to its wrapper's
            // index, and several keys share one anchor. Any other key leaves -1.
            int insertIndex = -1;
            switch (customize.getManagerPos()) {
                case "customerName": {
                    insertIndex = mContainer.indexOfChild(mCustomerName);
                    if (insertIndex == -1) {
                        insertIndex = mContainer.indexOfChild(mCustomerNameLayout);
                    }
                    break;
                }
                case "contactsName": {
                    insertIndex = mContainer.indexOfChild(mContactsName);
                    if (insertIndex == -1) {
                        insertIndex = mContainer.indexOfChild(mContactsNameLayout);
                    }
                    break;
                }
                case "contactsPhone":
                case "countryNumber":
                    insertIndex = mContainer.indexOfChild(mContactsPhone);
                    if (insertIndex == -1) {
                        insertIndex = mContainer.indexOfChild(mContactsPhoneLayout);
                    }
                    break;
                case "contactsAddress": {
                    insertIndex = mContainer.indexOfChild(mContactsAddress);
                    break;
                }
                case "cityName": {
                    insertIndex = mContainer.indexOfChild(mCityName);
                    break;
                }
                case "orderType": {
                    insertIndex = mContainer.indexOfChild(mOrderType);
                    break;
                }
                case "schAssignType": {
                    insertIndex = mContainer.indexOfChild(mAssignType);
                    break;
                }
                case "startName":
                case "startStop": {
                    insertIndex = mContainer.indexOfChild(mStartPoint);
                    if (insertIndex == -1) {
                        insertIndex = mContainer.indexOfChild(mStartPointLayout);
                    }
                    break;
                }
                case "startDate": {
                    insertIndex = mContainer.indexOfChild(mStartDate);
                    break;
                }
                case "startTime": {
                    insertIndex = mContainer.indexOfChild(mStartTime);
                    break;
                }
                case "endName":
                case "endStop": {
                    insertIndex = mContainer.indexOfChild(mEndPoint);
                    if (insertIndex == -1) {
                        insertIndex = mContainer.indexOfChild(mEndPointLayout);
                    }
                    break;
                }
                case "endDate": {
                    insertIndex = mContainer.indexOfChild(mEndDate);
                    break;
                }
                case "endTime": {
                    insertIndex = mContainer.indexOfChild(mEndTime);
                    break;
                }
                case "driverMessage": {
                    insertIndex = mContainer.indexOfChild(mDriverMessage);
                    break;
                }
                case "jobFee": {
                    insertIndex = mContainer.indexOfChild(mJobFee);
                    break;
                }
                case "driverFee": {
                    insertIndex = mContainer.indexOfChild(mDriverFee);
                    break;
                }
                case "settlementName": {
                    insertIndex = mContainer.indexOfChild(mSettlementName);
                    break;
                }
                case "noticeName": {
                    insertIndex = mContainer.indexOfChild(mSMSModal);
                    break;
                }
                case "remark": {
                    insertIndex = mContainer.indexOfChild(mRemark);
                    break;
                }
            }

            // Unanchored fields go to the custom area in both passes. In the first pass an
            // anchored field is only collected and its view is dropped; the second pass builds it
            // again and inserts it.
            if (insertIndex == -1) {
                mCustomLayout.addView(item);
            } else {
                if(onlyView) {
                    mContainer.addView(item, insertIndex + 1);
                } else {
                    customizeAll.add(customize);
                }
            }
        }

        // The tag gets the full list, anchored fields included, because extendCustomize serializes
        // them all.
        if(!onlyView) {
            mCustomLayout.setTag(customizeList);
            if (customizeAll.size() > 0) {
                // Reversing keeps fields that share an anchor in list order, because each one goes
                // in at anchor index plus one. With A and B after remark at index 5, B goes to 6,
                // then A goes to 6 and pushes B to 7, giving A, B.
                Collections.reverse(customizeAll);
                addCustomizeEditor(customizeAll, true);
            }
        }
    }

    //扩展自定义字段
    protected String extendCustomize(boolean noAddTask) {
        // Returns the custom fields as a JSON object string holding one "customize" array, for a
        // subclass's save request. It returns CUSTOMIZE_UPLOAD while an upload runs, and an empty
        // string if building the JSON fails. It expects the list that addCustomizeEditor stored in
        // the tag of mCustomLayout.
        List<OpenCustomize> customizeList = (List<OpenCustomize>) mCustomLayout.getTag();
        for (OpenCustomize customize : customizeList) {
            if (customize.getType() == 7) {
                OtherImageAdapter adapter = (OtherImageAdapter) customize.getObj();
                StringBuilder filePath = new StringBuilder();
                List<PhotoInfo> images = adapter.getImageDataList();
                for (PhotoInfo photoInfo : images) {
                    String url = photoInfo.getPhotoPath();
                    // Entries with an empty path are skipped.
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // Any path not starting with "http" counts as local and is uploaded first, and
                    // the method returns at once. Since the upload callback calls addSaveTask
                    // again, each round uploads at most one image until all paths are remote.
                    if (!url.startsWith("http")) {
                        onUploadImage(photoInfo, noAddTask);
                        return CUSTOMIZE_UPLOAD;
                    } else {
                        filePath.append(url);
                        filePath.append(";");
                    }
                }
                // The remote URLs are joined with a trailing semicolon that is then cut off, so u1
                // and u2 give "u1;u2". With no images, both image and value are cleared and an
                // emptied field is sent as empty.
                int length = filePath.length();
                if (length > 0) {
                    customize.setImage(filePath.substring(0, length - 1));
                } else {
                    customize.setImage("");
                    customize.setValue("");
                }
            }
        }
        JSONObject result = new JSONObject();
        try {
            // The shared object mapper writes the field objects as a JSON string, which is parsed
            // back into an array so it can sit under the "customize" key.
            result.put("customize", new JSONArray(ObjectMapperFactory.getObjectMapper().model2JsonStr(customizeList)));
            String customize = result.toString();
            // The list is put in as a JSON array, so it comes out nested, with quotes and
            // backslashes in the field values escaped. Only the escaped slashes are undone, so
            // URLs are sent as they read.
            if (!TextUtils.isEmpty(customize)) {
                customize = customize.replace("\\/", "/");
            }
            return customize;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uploads one image. On success it replaces the image's path with the returned access URL and
     * calls addSaveTask with the same flag, so saving starts over with this image now remote. The
     * progress indicator shown before the upload is dismissed here only on error, together with a
     * toast.
     */
    private void onUploadImage(final PhotoInfo photoInfo, final boolean noAddTask) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        // The listener is replaced on each call so the callback refers to the photo being uploaded
        // now.
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String accessUrl, String url) {
                photoInfo.setPhotoPath(accessUrl);
                addSaveTask(noAddTask);
            }

            @Override
            public void onError() {
                ToastUtil.error(SchedulingTaskAddKnockOffActivity.this, R.string.toast_file_upload_error);
                SchedulingTaskAddKnockOffActivity.this.dismissProgress();
            }
        });
        String selectImg = photoInfo.getPhotoPath();
        showProgressLoading(false, false);
        mOSSHelper.asyncPut(selectImg);
    }

    /**
     * Dispatches the form's clicks. The stop pickers open ListStopActivity with request codes 6
     * and 7, which onActivityResult tells apart. submit and submit_new call addSaveTask with false
     * and true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_ways: {
                addWays(null);
                break;
            }
            case R.id.s_date: {
                if (mStartDateDialog == null) {
                    mStartDateDialog = CalendarDialog.newInstance(this, false);
                    mStartDateDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            // The month from the dialog is shifted by one before formatting.
                            String strDate = DateUtil.getYYYMMDDForStr(year, month + 1, day);
                            mStartDate.setText(strDate);
                            mStartDateDialog.dismiss();
                            // Keeps the end date from falling before the new start date. Choosing
                            // a start later than the current end also moves the end date to it.
                            long startTime = DateUtil.getLongTime(strDate);
                            long endTime = DateUtil.getLongTime(mEndDate.getText().toString());
                            if (endTime < startTime) {
                                mEndDate.setText(strDate);
                            }
                        }
                    });
                }
                // The dialog opens on the date already in the field.
                String strDate = mStartDate.getText().toString().trim();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(DateUtil.getLongTime(strDate));
                mStartDateDialog.setSelectDay(calendar);
                mStartDateDialog.show(getSupportFragmentManager(), "s_date");
                break;
            }
            case R.id.s_time: {
                if (mStartTimePicker == null) {
                    // Only the hour and minute wheels are shown, and the choice is written to the
                    // start time as hours and minutes.
                    mStartTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mStartTime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    }).setTitleText(getString(R.string.label_add_scheduling_travel_s_time))
                            .setType(new boolean[]{false, false, false, true, true, false})
                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                KeyboardUtils.hideSoftInput(this);
                mStartTimePicker.show();
                break;
            }
            case R.id.e_date: {
                if (mEndDateDialog == null) {
                    mEndDateDialog = CalendarDialog.newInstance(this, false);
                    mEndDateDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            month = month + 1;
                            long startTime = DateUtil.getLongTime(mStartDate.getText().toString());
                            long endTime = DateUtil.getLongTime(DateUtil.getYYYMMDDForStr(year, month, day));
                            // An end date before the start date is ignored: the field keeps its
                            // old value, though the dialog still closes. With the start on the
                            // 10th, picking the 8th changes nothing.
                            if (endTime >= startTime) {
                                mEndDate.setText(DateUtil.getYYYMMDDForStr(year, month, day));
                            }
                            mEndDateDialog.dismiss();
                        }
                    });
                }
                String strDate = mEndDate.getText().toString().trim();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(DateUtil.getLongTime(strDate));
                mEndDateDialog.setSelectDay(calendar);
                mEndDateDialog.show(getSupportFragmentManager(), "e_date");
                break;
            }
            case R.id.e_time: {
                if (mEndTimePicker == null) {
                    // Same hour-and-minute picker as for the start time, writing to the end time.
                    mEndTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mEndTime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    }).setTitleText(getString(R.string.label_add_scheduling_travel_e_time))
                            .setType(new boolean[]{false, false, false, true, true, false})
                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                KeyboardUtils.hideSoftInput(this);
                mEndTimePicker.show();
                break;
            }
            case R.id.route_layout_path: {
                // The route dialog exists from onInitValue on. The row that opens it is visible
                // only once a route is known.
                if (mRouteMap != null) {
                    mRouteMap.show(getSupportFragmentManager(), "route_map");
                }
                break;
            }
            case R.id.add_customize: {
                WebActivity.launcherWeb(this, R.string.text_how_to_add_customize, R.string.add_customize_web);
                break;
            }
            case R.id.select_stop_start: {
                // The result comes back to onActivityResult under request code 6, with the chosen
                // stop in the extra that has the same key as the flag sent here.
                startActivityForResult(new Intent(this, ListStopActivity.class)
                        .putExtra("StickyRecyclerActivity", true), 6);
                break;
            }
            case R.id.select_stop_end: {
                startActivityForResult(new Intent(this, ListStopActivity.class)
                        .putExtra("StickyRecyclerActivity", true), 7);
                break;
            }
            case R.id.settlement_name: {
                CustomerActivity.launcherCustomerActivity(this, 2, 4);
                break;
            }
            case R.id.submit: {
                addSaveTask(false);
                break;
            }
            case R.id.submit_new: {
                addSaveTask(true);
                break;
            }
        }
    }

    /**
     * Adds one way stop row below the others, either empty for a new stop or filled from a loaded
     * one. Names that carry coordinates are shown highlighted through pointLatLng. The row's tag
     * holds its OpenStop, which the route search, onActivityResult and routeJsonData read.
     */
    private void addWays(OpenStop waysStop) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }

        // A new row is refused with a toast while the last row's stop has no name.
        int childCount = mWaysLayout.getChildCount();
        if (childCount > 0) {
            View lastView = mWaysLayout.getChildAt(childCount - 1);
            OpenStop openStop = (OpenStop) lastView.getTag();
            if (TextUtils.isEmpty(openStop.getStopName())) {
                ToastUtil.error(this, R.string.toast_ways_error);
                return;
            }
        }
        final View wayView = mInflater.inflate(R.layout.item_ways, mWaysLayout, false);
        final MaterialEditText waysPoint = wayView.findViewById(R.id.ways_point);
        if (waysStop == null) {
            waysStop = new OpenStop();
        } else if (!TextUtils.isEmpty(waysStop.getLng()) && !TextUtils.isEmpty(waysStop.getLat())) {
            waysPoint.setText(pointLatLng(waysStop.getStopName()));
        } else {
            waysPoint.setText(waysStop.getStopName());
        }
        waysPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the start and end fields, except that the name is stored untrimmed.
                // The first change after a picked stop only arms the flag. Later edits of a stop
                // with coordinates drop them and empty the field. Every armed change reruns the
                // route search.
                OpenStop openStop = (OpenStop) wayView.getTag();
                openStop.setStopName(s.toString());

                if(openStop.isClearLatLng()) {
                    if (!TextUtils.isEmpty(openStop.getLat()) && !TextUtils.isEmpty(openStop.getLng())) {
                        openStop.setLat(null);
                        openStop.setLng(null);
                        waysPoint.setText(null);
                    }
                    schedulingAllComputeFee();
                } else {
                    openStop.setClearLatLng(true);
                }
            }
        });

        wayView.findViewById(R.id.delete_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWaysLayout.removeView(wayView);
            }
        });

        wayView.findViewById(R.id.select_stop_ways).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's current index is sent with request code 17 and returned in the result,
                // which is how onActivityResult finds the row to fill.
                int position = mWaysLayout.indexOfChild(wayView);
                startActivityForResult(new Intent(SchedulingTaskAddKnockOffActivity.this, ListStopActivity.class)
                        .putExtra("Position", position)
                        .putExtra("StickyRecyclerActivity", true), 17);
            }
        });
        // The tag is set last, but the watcher reads it at each change, so onActivityResult can
        // swap the row's stop later.
        wayView.setTag(waysStop);
        mWaysLayout.addView(wayView);
    }

    /**
     * Applies a stop chosen in ListStopActivity: code 6 to the start field, 7 to the end field,
     * and 17 to the way row whose index came back in the result. A result without data changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }

        if (requestCode == 6) {
            OpenStop startStop = (OpenStop) data.getSerializableExtra("StickyRecyclerActivity");
            // The flag is cleared before setText, so this programmatic text change only re-arms it
            // and keeps the coordinates.
            startStop.setClearLatLng(false);
            mStartPoint.setTag(startStop);
            // Stops with coordinates are shown highlighted, others as plain text.
            if (!TextUtils.isEmpty(startStop.getLat()) && !TextUtils.isEmpty(startStop.getLng())) {
                mStartPoint.setText(pointLatLng(startStop.getStopName()));
            } else {
                mStartPoint.setText(startStop.getStopName());
            }
            // The cursor moves to the end of the name, then the route is recomputed with the new
            // stop.
            mStartPoint.setSelection(mStartPoint.getText().length());
            schedulingAllComputeFee();
        } else if (requestCode == 7) {
            OpenStop endStop = (OpenStop) data.getSerializableExtra("StickyRecyclerActivity");
            endStop.setClearLatLng(false);
            mEndPoint.setTag(endStop);
            if (!TextUtils.isEmpty(endStop.getLat()) && !TextUtils.isEmpty(endStop.getLng())) {
                mEndPoint.setText(pointLatLng(endStop.getStopName()));
            } else {
                mEndPoint.setText(endStop.getStopName());
            }
            mEndPoint.setSelection(mEndPoint.getText().length());
            schedulingAllComputeFee();
        } else if (requestCode == 17) {
            // -1 is the fallback when the result has no position, and nothing is changed then.
            int position = data.getIntExtra("Position", -1);
            OpenStop stop = (OpenStop) data.getSerializableExtra("StickyRecyclerActivity");
            if (position == -1 || stop == null) {
                return;
            }
            // The row is looked up by the index that was sent when the picker was opened.
            View wayView = mWaysLayout.getChildAt(position);
            EditText waysPoint = wayView.findViewById(R.id.ways_point);
            stop.setClearLatLng(false);
            wayView.setTag(stop);
            if (!TextUtils.isEmpty(stop.getLat()) && !TextUtils.isEmpty(stop.getLng())) {
                waysPoint.setText(pointLatLng(stop.getStopName()));
            } else {
                waysPoint.setText(stop.getStopName());
            }
            waysPoint.setSelection(waysPoint.getText().length());
            schedulingAllComputeFee();
        }
    }

    /**
     * Styles a stop name to mark that it has coordinates: a rounded background over the whole text
     * plus black text. The background span is exclusive at both ends, so characters typed before
     * or after it do not get the background. The colour span is inclusive at the start, so text
     * typed at the beginning stays black.
     */
    private SpannableString pointLatLng(String stopName) {
        int length = stopName.length();
        SpannableString spannableWords = new SpannableString(stopName);
        spannableWords.setSpan(
                new RoundBackGroundColorSpan(
                        ContextCompat.getColor(this, R.color.color_f1f9ff),
                        ContextCompat.getColor(this, R.color.color_2da0f0)),
                0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableWords.setSpan(new ForegroundColorSpan(Color.BLACK),
                0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableWords;
    }

    //自动计算路线距离和预计时长
    protected void schedulingAllComputeFee() {
        // Starts a new driving route search from the start, way and end stops. It first hides the
        // route row and resets the dialog, so an old route never shows while the stops change. It
        // stops early, leaving the route hidden, if the start or end field has no stop or no
        // latitude, or if a named way stop lacks coordinates. The search runs asynchronously and
        // reports to onDriveRouteSearched.
        mRoutePathLayout.setVisibility(View.GONE);
        mRouteMap.resetData();
        OpenStop openStart = (OpenStop) mStartPoint.getTag();
        OpenStop openEnd = (OpenStop) mEndPoint.getTag();

        if (openStart == null || openEnd == null) {
            return;
        }

        // Each call makes a new RouteSearch with this screen as its listener.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        String startLat = openStart.getLat();
        String startLng = openStart.getLng();
        String endLat = openEnd.getLat();
        String endLng = openEnd.getLng();

        if (TextUtils.isEmpty(startLat) || TextUtils.isEmpty(endLat)) {
            return;
        }

        // Coordinates are kept as strings in OpenStop and parsed to doubles only here.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(Double.parseDouble(startLat), Double.parseDouble(startLng)),
                new LatLonPoint(Double.parseDouble(endLat), Double.parseDouble(endLng)));

        // Way rows with an empty name are skipped. The rest are passed as pass points in row
        // order.
        int childCount = mWaysLayout.getChildCount();
        List<LatLonPoint> passPointsList = new ArrayList<>();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = mWaysLayout.getChildAt(i);
                OpenStop openWays = (OpenStop) childView.getTag();
                if (TextUtils.isEmpty(openWays.getStopName())) {
                    continue;
                }
                String waysLat = openWays.getLat();
                String waysLng = openWays.getLng();
                if (TextUtils.isEmpty(waysLat) || TextUtils.isEmpty(waysLng)) {
                    return;
                }
                passPointsList.add(new LatLonPoint(Double.parseDouble(waysLat), Double.parseDouble(waysLng)));
            }
        }
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,
                passPointsList, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Uses the first path only when the search reports code 1000 with at least one path. Any other
     * outcome leaves the route row hidden, as schedulingAllComputeFee left it. On success it fills
     * the distance and duration texts and shows the row. It then moves the end date and time to
     * the start plus the route duration and asks for a fee.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // A failed search may hand back no result, so the log reads its paths only when there is one.
        SLog.e("查询里程和时间：" + errorCode + ">" + (driveRouteResult == null ? 0 : driveRouteResult.getPaths().size()));
        if (errorCode == 1000) {
            if (driveRouteResult.getPaths().size() > 0) {
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                // The code treats distance as metres and duration as seconds: distance divides by
                // 1000, and the end time adds the duration times 1000 milliseconds.
                float allDistance = drivePath.getDistance();
                float allDuration = drivePath.getDuration();

                mRouteMap.setDriveRouteResult(driveRouteResult);

                // The formatted texts, not the raw numbers, are handed to mRouteMap.
                mRouteDistance.setText(distance(this, allDistance));
                mRouteMap.setDistance(mRouteDistance.getText().toString());
                mRouteDistance.setVisibility(View.VISIBLE);

                mRouteDuration.setText(duration(this, allDuration));
                mRouteMap.setDuration(mRouteDuration.getText().toString());
                mRouteDuration.setVisibility(View.VISIBLE);

                mRoutePathLayout.setVisibility(View.VISIBLE);

                // End equals start plus travel time. A start of 08:30 with a duration of 5400
                // seconds gives an end of 10:00. A trip that passes midnight moves the end date to
                // the next day.
                long startTimeLong = DateUtil.getLongTime(mStartDate.getText() + " " + mStartTime.getText());
                long endTimeLong = startTimeLong + (long) (allDuration * 1000);
                mEndDate.setText(DateUtil.getYYYY_MM_DD(endTimeLong));
                mEndTime.setText(DateUtil.getHHmm(endTimeLong));

                // Called after the end fields are updated, because the fee request sends them.
                computeOrderType();
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Requests the fee for the current route when mRouteMap holds a non-zero distance. An order
     * type must be chosen first; without one a warning is shown and no request is sent. The fee
     * text stays hidden until the answer arrives in onResult as ComputeFeeResp.
     */
    protected void computeOrderType() {
        if (mRouteMap != null && mRouteMap.getDistance() != 0) {
            OpenOrderType orderType = (OpenOrderType) mOrderType.getTag();
            if (orderType == null) {
                ToastUtil.warning(this, R.string.toast_order_fee_fail);
                return;
            }
            mRouteFee.setVisibility(View.GONE);
            ComputeFeeReq req = new ComputeFeeReq();
            req.setStartDate(mStartDate.getText().toString());
            req.setStartTime(mStartTime.getText().toString());
            req.setEndDate(mEndDate.getText().toString());
            req.setEndTime(mEndTime.getText().toString());
            req.setOrderTypeId(orderType.getId());
            float m = mRouteMap.getDistance();
            // The distance from mRouteMap is divided by 1000 and given two decimals, so 15600 is
            // sent as "15.60".
            req.setMileage(distanceFormat.format(m / 1000));

            Cheoa.getSession().computeFee(req, this);
        }
    }

    /**
     * Handles this screen's server answers after the base class does. A loaded record fills every
     * field, rebuilds the stops, way rows and route from its saved route, and shows the saved
     * price. A fee answer shows the computed fee and hands it to mRouteMap for routeJsonData.
     */
    @Override
    public void onResult(RequestWork work, ResponseWork response) throws Exception {
        super.onResult(work, response);
        if (response.isSuccess()) {
            if (response instanceof GetSchedulingFromIdResp) {
                mOpenScheduling = ((GetSchedulingFromIdResp) response).getData();
                mCustomerName.setText(mOpenScheduling.getCustomerName());
                mContactsName.setText(mOpenScheduling.getContactsName());
                mContactsPhone.setText(mOpenScheduling.getContactsPhone());
                mContactsAddress.setText(mOpenScheduling.getContactsAddress());
                String cityName = mOpenScheduling.getCityName();
                if (!TextUtils.isEmpty(cityName)) {
                    // Selections are kept as OpenOrderType objects in the view tags, rebuilt here
                    // from the record's id and name fields.
                    OpenOrderType city = new OpenOrderType();
                    city.setId(mOpenScheduling.getCityId());
                    city.setCityName(mOpenScheduling.getCityName());
                    mCityName.setText(cityName);
                    mCityName.setTag(city);
                }

                mOrderType.setText(mOpenScheduling.getOrderType());
                OpenOrderType orderType = new OpenOrderType();
                orderType.setId(mOpenScheduling.getOrderTypeId());
                orderType.setTypeName(mOpenScheduling.getOrderType());
                orderType.setDriverVehicleType(mOpenScheduling.getDriverVehicleType());
                mOrderType.setTag(orderType);

                String assignTypeName = mOpenScheduling.getSchAssignTypeName();
                if (!TextUtils.isEmpty(assignTypeName)) {
                    OpenOrderType assignType = new OpenOrderType();
                    assignType.setName(assignTypeName);
                    assignType.setValue(mOpenScheduling.getSchAssignType());
                    mAssignType.setText(assignTypeName);
                    mAssignType.setTag(assignType);
                }

                // These plain names are replaced below by highlighted ones when the saved route
                // has path points.
                mStartPoint.setText(mOpenScheduling.getStartStop());
                mEndPoint.setText(mOpenScheduling.getEndStop());

                mStartDate.setText(mOpenScheduling.getStartDate());
                mStartTime.setText(mOpenScheduling.getStartTime());

                mEndDate.setText(mOpenScheduling.getEndDate());
                mEndTime.setText(mOpenScheduling.getEndTime());

                mDriverMessage.setText(mOpenScheduling.getDriverMessage());

                // Builds the custom fields from the record's extension data, around the main
                // fields just filled.
                addCustomizeEditor(mOpenScheduling.getOpenExtend().getCustomize(), false);

                List<OpenDriver> driverList = mOpenScheduling.getSons();
                mAddDriverVehicleAdapter.setNewData(driverList);

                mSettlementName.setText(mOpenScheduling.getSettlementName());
                mJobFee.setText(mOpenScheduling.getJobFee());
                mDriverFee.setText(mOpenScheduling.getDriverFee());

                mRemark.setText(mOpenScheduling.getRemark());

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSave.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mSave.setLayoutParams(layoutParams);

                OpenRoute route = mOpenScheduling.getRouteDetail();

                // The way rows are rebuilt from the record, so rows from an earlier load are
                // cleared first.
                mWaysLayout.removeAllViews();
                if (route != null) {
                    List<OpenPoint> pathPoints = route.getPathPoints();
                    float estMile = route.getEstMile();
                    float estTime = route.getEstTime();

                    // A route result is put together from the stored data so mRouteMap can draw it
                    // without a new search. The first and last path points become start and
                    // target.
                    DriveRouteResult driveRouteResult = new DriveRouteResult();
                    if (pathPoints != null && pathPoints.size() > 0) {
                        driveRouteResult.setStartPos(new LatLonPoint(pathPoints.get(0).getLat(), pathPoints.get(0).getLng()));

                        driveRouteResult.setTargetPos(new LatLonPoint(
                                pathPoints.get(pathPoints.size() - 1).getLat(),
                                pathPoints.get(pathPoints.size() - 1).getLng()));

                        // The stops built from the path ends keep the record's names. Their flag
                        // is cleared so the setText after it only re-arms the watcher and keeps
                        // the coordinates.
                        OpenStop openStop = new OpenStop();
                        openStop.setStopName(mOpenScheduling.getStartStop());
                        openStop.setClearLatLng(false);
                        openStop.setLat(String.valueOf(driveRouteResult.getStartPos().getLatitude()));
                        openStop.setLng(String.valueOf(driveRouteResult.getStartPos().getLongitude()));
                        mStartPoint.setTag(openStop);
                        mStartPoint.setText(pointLatLng(openStop.getStopName()));

                        openStop = new OpenStop();
                        openStop.setClearLatLng(false);
                        openStop.setStopName(mOpenScheduling.getEndStop());
                        openStop.setLat(String.valueOf(driveRouteResult.getTargetPos().getLatitude()));
                        openStop.setLng(String.valueOf(driveRouteResult.getTargetPos().getLongitude()));
                        mEndPoint.setTag(openStop);
                        mEndPoint.setText(pointLatLng(openStop.getStopName()));
                    }

                    List<LatLonPoint> passPoints = new ArrayList<>();
                    List<String> waysNames = route.getWaysNames();
                    List<OpenPoint> waysPoints = route.getWaysPoints();
                    if (waysNames != null && waysNames.size() > 0) {
                        mInflater = LayoutInflater.from(this);
                        for (int i = 0; i < waysNames.size(); i++) {
                            OpenStop openStop = new OpenStop();
                            // waysPoints is read by the index of waysNames; a name without a
                            // point is a stop without coordinates.
                            OpenPoint point = waysPoints != null && i < waysPoints.size() ? waysPoints.get(i) : null;

                            openStop.setStopName(waysNames.get(i));
                            if (point != null) {
                                openStop.setLat(String.valueOf(point.getLat()));
                                openStop.setLng(String.valueOf(point.getLng()));
                            }
                            // The row's text is set before its watcher is attached, so the flag is
                            // armed: the first edit of the name drops the coordinates.
                            openStop.setClearLatLng(true);
                            addWays(openStop);
                            // Only ways with a point become pass points, so a way with only a name
                            // appears as a row but is left out of the rebuilt query.
                            if (point != null) {
                                passPoints.add(new LatLonPoint(point.getLat(), point.getLng()));
                            }
                        }
                    }
                    // The stored query mirrors the one schedulingAllComputeFee builds, with the
                    // same drive mode and the loaded way points.
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
                    driveRouteResult.setDriveQuery(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,
                            passPoints, null, ""));// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

                    // The whole stored line goes into a single step, with the saved estimates as
                    // the path's distance and duration. The cast to long drops any fraction of
                    // estTime.
                    DrivePath drivePath = new DrivePath();
                    List<LatLonPoint> polyline = new ArrayList<>();
                    if (pathPoints != null) {
                        for (OpenPoint point : pathPoints) {
                            polyline.add(new LatLonPoint(point.getLat(), point.getLng()));
                        }
                    }
                    List<DriveStep> driveSteps = new ArrayList<>();
                    DriveStep driveStep = new DriveStep();
                    driveStep.setPolyline(polyline);
                    driveSteps.add(driveStep);
                    drivePath.setSteps(driveSteps);

                    List<DrivePath> drivePathList = new ArrayList<>();
                    drivePath.setDistance(estMile);
                    drivePath.setDuration((long) estTime);
                    drivePathList.add(drivePath);

                    driveRouteResult.setPaths(drivePathList);

                    // Without path points there is nothing to draw, so the route row stays hidden.
                    // Otherwise the saved estimates are formatted the same way as a live search
                    // result.
                    if (pathPoints == null || pathPoints.size() == 0) {
                        mRoutePathLayout.setVisibility(View.GONE);
                    } else {
                        mRouteMap.setDriveRouteResult(driveRouteResult);

                        mRouteDistance.setText(distance(this, estMile));
                        mRouteMap.setDistance(mRouteDistance.getText().toString());
                        mRouteDistance.setVisibility(View.VISIBLE);
                        mRouteDuration.setText(duration(this, estTime));
                        mRouteMap.setDuration(mRouteDuration.getText().toString());
                        mRouteDuration.setVisibility(View.VISIBLE);

                        mRoutePathLayout.setVisibility(View.VISIBLE);

                        mRouteFee.setVisibility(View.GONE);
                        // The saved price is shown as the route fee only when present, and no fee
                        // request is made here.
                        if (!TextUtils.isEmpty(route.getPrice())) {
                            mRouteFee.setText(getString(R.string.text_route_fee_all, route.getPrice()));
                            mRouteFee.setVisibility(View.VISIBLE);
                            mRouteMap.setFee(mRouteFee.getText().toString());
                        }
                    }
                }
            } else if (response instanceof ComputeFeeResp) {
                // The fee is the job fee of the returned record. It is kept on mRouteMap, which
                // routeJsonData sends as the price.
                OpenScheduling scheduling = ((ComputeFeeResp) response).getData();
                if (scheduling != null) {
                    mRouteFee.setText(getString(R.string.text_route_fee_all, scheduling.getJobFee()));
                    mRouteFee.setVisibility(View.VISIBLE);
                    mRouteMap.setFee(mRouteFee.getText().toString());
                    mRouteMap.setJobFee(scheduling.getJobFee());
                }
            }
        } else {
            // A failed city list only hides the city field, with no message. Any other failure
            // shows the server's message.
            if (work instanceof ListCityReq) {
                mCityName.setVisibility(View.GONE);
            } else {
                ToastUtil.warning(this, response.getMessage());
            }
        }
    }

    /**
     * Supplies the adapter for the driver and vehicle list; onInitValue calls it once.
     */
    protected abstract SchedulingDriverVehicleAdapter newAdapter();

    /**
     * Save step, empty here. submit calls it with false and submit_new with true. After each image
     * upload it is called again with the flag it was first given.
     */
    protected void addSaveTask(boolean noAddTask) {

    }

    /**
     * Builds the route part of a save request from mRouteMap: path and way coordinates as the
     * dialog stores them, the names of the way rows, and the estimated time, mileage and price.
     * Returns an empty string when the dialog is missing or building the JSON fails.
     */
    protected String routeJsonData() {
        int childCount = mWaysLayout.getChildCount();
        if (mRouteMap != null) {
            String pathLats = mRouteMap.getPathLats();
            String pathLnts = mRouteMap.getPathLnts();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pathLats", pathLats);
                jsonObject.put("pathLngs", pathLnts);

                String waysLats = mRouteMap.getWaysLats();
                String waysLnts = mRouteMap.getWaysLnts();

                jsonObject.put("waysLats", waysLats);
                jsonObject.put("waysLngs", waysLnts);
                // Each way name that has text is followed by a comma, so rows A, empty and B give
                // "A,B,".
                StringBuilder waysNames = new StringBuilder();
                for (int i = 0; i < childCount; i++) {
                    View childView = mWaysLayout.getChildAt(i);
                    OpenStop openStop = (OpenStop) childView.getTag();
                    if (!TextUtils.isEmpty(openStop.getStopName())) {
                        waysNames.append(openStop.getStopName());
                        waysNames.append(",");
                    }
                }
                jsonObject.put("waysNames", waysNames.toString());

                jsonObject.put("estTime", mRouteMap.getDuration());
                jsonObject.put("estMile", mRouteMap.getDistance());
                jsonObject.put("price", mRouteMap.getJobFee());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Formats a distance as kilometres with two decimals inside the distance text, so 15600 gives
     * "15.60".
     */
    public static String distance(Context context, float distance) {
        return context.getString(R.string.text_route_distance_all, distanceFormat.format(distance / 1000));
    }

    /**
     * Splits seconds into whole hours and minutes, drops the leftover seconds and pads minutes to
     * two digits. 5400 gives "1" and "30", 3720 gives "1" and "02", and 119 gives "0" and "01".
     */
    public static String duration(Context context, float allDuration) {
        int hour = (int) Math.floor(allDuration / 3600);
        float ff = allDuration % 3600;
        //获取分钟数
        int min = (int) Math.floor(ff / 60);
        return context.getString(R.string.text_route_duration_all,
                String.valueOf(hour),
                min < 10 ? "0" + min : String.valueOf(min));
    }

    /**
     * Back first closes a showing calendar dialog, checked in the order start date, end date,
     * custom date, one per press. Only when none is showing does the screen handle back as usual.
     */
    @Override
    public void onBackPressed() {
        if (mStartDateDialog != null && mStartDateDialog.isShow()) {
            mStartDateDialog.dismiss();
            return;
        } else if (mEndDateDialog != null && mEndDateDialog.isShow()) {
            mEndDateDialog.dismiss();
            return;
        } else if (mCustomizeDateDialog != null && mCustomizeDateDialog.isShow()) {
            mCustomizeDateDialog.dismiss();
            return;
        }

        super.onBackPressed();
    }

}
