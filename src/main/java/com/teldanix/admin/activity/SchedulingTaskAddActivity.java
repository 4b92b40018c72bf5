/*
 * Drives a screen that creates a new scheduling task or edits an existing one, chosen by whether
 * the intent extra "SchedulingTaskAddKnockOffActivity" carries a scheduling id. Picker screens are
 * opened with request codes, and their results come back through onActivityResult. Each result is
 * stored as a view's text plus a tag object, and addSaveTask reads those tags back when it builds
 * the AddSchedulingReq. Server responses for customize fields, notices, order types, assign types,
 * cities and the saved task all arrive in onResult, which dispatches on the request or response
 * type. Country data is shared between the country dialog and the inherited mOpenScheduling, and
 * updateCountry and addSaveTask prefer mOpenScheduling whenever it is set.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CountryAdapter;
import com.teldanix.admin.adapter.SchedulingDriverVehicleAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.CountryDialog;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddSchedulingReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.ListCityReq;
import com.work.api.open.model.ListCustomizeReq;
import com.work.api.open.model.ListCustomizeResp;
import com.work.api.open.model.ListNoticeResp;
import com.work.api.open.model.ListOrderTypeReq;
import com.work.api.open.model.ListOrderTypeResp;
import com.work.api.open.model.ListSchAssignTypesReq;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenCountry;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenNotice;
import com.work.api.open.model.client.OpenOrderType;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.List;

public class SchedulingTaskAddActivity extends SchedulingTaskAddKnockOffActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Country picker dialog, created in onEditor. Its selected country supplies the phone label
     * and the request's country code only while mOpenScheduling is null.
     */
    private CountryDialog mCountry;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so each
     * value must stay distinct from the others.
     */
    public static final int CUSTOMER_NAME = 0;
    public static final int CONTACTS_NAME = 1;

    public static final int ORDER_TYPE = 2;
    public static final int SELECT_DRIVER_VEHICLE = 3;
    public static final int SELECT_DRIVER_VEHICLE_TYPE = 16;
    public static final int SETTLED_NAME = 4;
    public static final int SMS_MODAL = 5;
    public static final int START_STOP = 6;
    public static final int END_STOP = 7;
    public static final int ASSIGN_TYPE = 8;
    public static final int CITY_NAME = 9;
    public static final int WAYS_STOP = 17;
    public static final int SCAN_CODE = 18;
    /**
     * Intent extra keys written by launcherAddTask and read back in schedulingAddTask.
     */
    private static final String DRIVER = "driver";
    private static final String DATE = "date";
    private View mCountryChange;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Button that opens the country dialog. onEditor sets its click listener, so it must be
        // looked up here first.
        mCountryChange = findViewById(R.id.country_change);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.select_customer_name).setOnClickListener(this);
        findViewById(R.id.select_contact_name).setOnClickListener(this);
        mSMSModal.setOnClickListener(this);
        mCityName.setOnClickListener(this);
        mOrderType.setOnClickListener(this);
        mAssignType.setOnClickListener(this);
        // onEditor must run before any country click or phone label update, because it creates
        // mCountry, which both rely on.
        onEditor();
        schedulingAddTask();
    }

    /**
     * Edit mode is chosen when the id extra is non-empty. It sets the edit title and loads the
     * stored task. In that mode the notice and order type requests are sent later, from the
     * GetSchedulingFromIdResp branch of onResult. Add mode loads customize fields, notices and
     * order types at once. Both modes load assign types and cities.
     */
    private void onEditor() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("SchedulingTaskAddKnockOffActivity"))) {
            setTitleName(R.string.activity_schedulingtaskeditor);
            showProgressLoading();
            requestDetail();
        } else {
            requestCustom();
            Cheoa.getSession().listNotice(this);
            listOrderType();
        }
        Cheoa.getSession().listSchAssignTypes(this);
        Cheoa.getSession().listCity(this);
        // The dialog must exist before updateCountry below, which reads its selected country when
        // mOpenScheduling is null.
        mCountry = new CountryDialog().setItemClickListener(this);

        mCountryChange.setOnClickListener(this);
        updateCountry();
    }

    /**
     * The reply is handled in the ListOrderTypeResp branch of onResult. That branch shows the
     * order type field, or hides it if the list is empty.
     */
    private void listOrderType() {
        ListOrderTypeReq req = new ListOrderTypeReq();
        req.setUseType(1);
        Cheoa.getSession().listOrderType(req,this);
    }

    /**
     * Builds the phone field's floating label from the country name, when one is known, followed
     * by the country code text, all wrapped in label_phone_code. The values come from
     * mOpenScheduling if it is set, otherwise from the dialog. For example, a contact from another
     * country clears the name, so only the code part appears.
     */
    private void updateCountry() {
        String labelText;
        if (mOpenScheduling == null) {
            OpenCountry selectCountry = mCountry.getSelectCountry();
            labelText = "";
            String name = selectCountry.getName();
            if (!TextUtils.isEmpty(name)) {
                labelText += name;
            }
            labelText += getString(R.string.text_country_code, selectCountry.getNumber());
        } else {
            labelText = "";
            String name = mOpenScheduling.getCountryName();
            if (!TextUtils.isEmpty(name)) {
                labelText += name;
            }
            labelText += getString(R.string.text_country_code, mOpenScheduling.getCountryNumber());
        }
        labelText = getString(R.string.label_phone_code, labelText);
        mContactsPhone.setFloatingLabelText(labelText);
    }

    /**
     * Prefills the form from the launcherAddTask extras. A date fills both the start and end date,
     * and a driver becomes the first entry in the driver/vehicle list.
     */
    private void schedulingAddTask() {
        OpenDriver driver = (OpenDriver) getIntent().getSerializableExtra(DRIVER);
        String time = getIntent().getStringExtra(DATE);
        if (!TextUtils.isEmpty(time)) {
            mStartDate.setText(time);
            mEndDate.setText(time);
        }
        if (driver != null) {
            mAddDriverVehicleAdapter.addData(driver);
        }
    }

    private void requestCustom() {
        showProgressLoading(false, false);
        ListCustomizeReq req = new ListCustomizeReq();
        // The reply is a ListCustomizeResp, which onResult passes to addCustomizeEditor to build
        // the custom fields.
        Cheoa.getSession().listCustomize(req, this);
    }

    /**
     * Builds the driver/vehicle list with no data and a footer. Clicks on the footer's
     * add_driver_vehicle_layout come back to this activity's onClick.
     */
    @Override
    protected SchedulingDriverVehicleAdapter newAdapter() {
        SchedulingDriverVehicleAdapter schedulingDriverVehicleAdapter = new SchedulingDriverVehicleAdapter(null);
        View footView = LayoutInflater.from(this).inflate(R.layout.footer_scheduling_driver_vehicle, mVehicleDriverView, false);
        footView.findViewById(R.id.add_driver_vehicle_layout).setOnClickListener(this);
        schedulingDriverVehicleAdapter.addFooterView(footView);
        return schedulingDriverVehicleAdapter;
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own view ids first. The switch below covers the ones this screen
        // adds.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_customer_name:
                CustomerActivity.launcherCustomerActivity(this, 1, CUSTOMER_NAME);
                break;
            case R.id.select_contact_name:
                String customerName = mCustomerName.getText().toString().trim();
                // The customer id comes from the tag set when a customer or contact was picked. It
                // is null if neither has been chosen yet.
                String customerId = (String) mCustomerName.getTag();
                CustomerActivity.launcherContactActivity(this, 1, customerName, customerId);
                break;
            // Chooses a picker from the assign type tag first. Values "2" and "4" open the vehicle
            // picker, but only while the list is empty; otherwise a toast is shown. Value "8"
            // opens the driver picker in replace mode, SELECT_DRIVER_VEHICLE_TYPE. Any other
            // value, or no tag, falls through to the order type check below. Each break inside the
            // nested ifs leaves the whole switch.
            case R.id.add_driver_vehicle_layout: {
                String startDate = mStartDate.getText().toString();
                String startTime = mStartTime.getText().toString();
                String endDate = mEndDate.getText().toString();
                String endTime = mEndTime.getText().toString();
                String orderType = mOrderType.getText().toString();
                OpenOrderType assignType = (OpenOrderType) mAssignType.getTag();
                int count = mAddDriverVehicleAdapter.getData().size();
                if (assignType != null) {
                    if ("2".equals(assignType.getValue()) || "4".equals(assignType.getValue())) {
                        if (count == 0) {
                            SchedulingVehicleActivity.launcherScheduling(this, startDate, startTime, endDate, endTime, orderType, SELECT_DRIVER_VEHICLE);
                            break;
                        } else {
                            ToastUtil.info(this, R.string.toast_scheduling_sch_assign_type);
                            break;
                        }
                    } else if ("8".equals(assignType.getValue())) {
                        // With exactly one entry, that entry must have an empty driver id, meaning
                        // it is a vehicle-only entry. It is then passed to the driver picker. For
                        // example, a list holding one vehicle with no driver opens the picker for
                        // it, while one entry that already has a driver id shows the toast.
                        if (count == 1) {
                            OpenDriver driver = mAddDriverVehicleAdapter.getItem(0);
                            if (driver != null && TextUtils.isEmpty(driver.getId())) {
                                SchedulingDriverActivity.launcherScheduling(this, startDate, startTime, endDate, endTime, orderType, SELECT_DRIVER_VEHICLE_TYPE, driver);
                                break;
                            } else {
                                ToastUtil.info(this, R.string.toast_scheduling_sch_assign_type);
                                break;
                            }
                        } else {
                            SchedulingDriverActivity.launcherScheduling(this, startDate, startTime, endDate, endTime, orderType, SELECT_DRIVER_VEHICLE_TYPE);
                            break;
                        }
                    }
                }
                // Reached when the assign type is missing or is not "2", "4" or "8". A
                // vehicle-only order type allows one vehicle, so a second add is refused with a
                // toast. Any other order type opens the driver picker.
                if (isOnlySelectVehicle()) {
                    if (count == 1) {
                        ToastUtil.info(this, R.string.toast_scheduling_2_4_type_vehicle);
                    } else {
                        SchedulingVehicleActivity.launcherScheduling(this, startDate, startTime, endDate, endTime, orderType, SELECT_DRIVER_VEHICLE);
                    }
                } else {
                    SchedulingDriverActivity.launcherScheduling(this, startDate, startTime, endDate, endTime, orderType, SELECT_DRIVER_VEHICLE);
                }
                break;
            }
            case R.id.country_change:
                mCountry.show(getSupportFragmentManager(), "country");
                break;
            case R.id.sms_modal:
                Intent intent = new Intent(this, SmsModalActivity.class);
                startActivityForResult(intent, SMS_MODAL);
                break;
            case R.id.order_type:
                Intent orderTypeIntent = new Intent(this, SchedulingOrderTypeActivity.class);
                startActivityForResult(orderTypeIntent, ORDER_TYPE);
                break;
            case R.id.city_name:
                Intent cityNameIntent = new Intent(this, CityListActivity.class);
                startActivityForResult(cityNameIntent,CITY_NAME);
                break;
            case R.id.sch_assign_type:
                Intent assignTypeIntent = new Intent(this, SchedulingAssignTypeActivity.class);
                startActivityForResult(assignTypeIntent,ASSIGN_TYPE);
                break;
        }
    }

    /**
     * True only when an order type has been picked and its driverVehicleType is "4" or "2". With
     * no tag it returns false, so the driver picker is used.
     */
    private boolean isOnlySelectVehicle() {
        OpenOrderType orderType = (OpenOrderType) mOrderType.getTag();
        return orderType != null && ("4".equals(orderType.getDriverVehicleType()) || "2".equals(orderType.getDriverVehicleType()));
    }

    @Override
    protected void addSaveTask(boolean needSplit) {
        super.addSaveTask(needSplit);
        String customerName = mCustomerName.getText().toString().trim();
        String contactsName = mContactsName.getText().toString().trim();
        if (TextUtils.isEmpty(contactsName)) {
            ToastUtil.warning(this, mContactsName.getHint().toString());
            return;
        }
        String contactsPhone = mContactsPhone.getText().toString().trim();
        if (TextUtils.isEmpty(contactsPhone)) {
            ToastUtil.warning(this, mContactsPhone.getHint().toString());
            return;
        }

        // City and order type ids are taken from the tags only while the field text is non-empty.
        // This way, clearing the text sends "" even if a stale tag remains.
        String cityId = "";
        if (!TextUtils.isEmpty(mCityName.getText().toString())){
            OpenOrderType city = (OpenOrderType)mCityName.getTag();
            if (city!=null){cityId = city.getId();}
        }

        String orderTypeId = "";
        if (!TextUtils.isEmpty(mOrderType.getText().toString())) {
            OpenOrderType type = (OpenOrderType) mOrderType.getTag();
            if (type != null) {orderTypeId = type.getId();}
        }
        // The minimum length becomes 1 only after a non-empty order type list arrives in onResult.
        // Until then a missing order type is accepted.
        if (mOrderType.getMinCharacters() > 0 && TextUtils.isEmpty(orderTypeId)) {
            ToastUtil.warning(this, mOrderType.getHint().toString());
            return;
        }
        // The assign type is sent as its value, not its id, matching the "2", "4" and "8" values
        // tested in onClick.
        String assignType = "";
        if (!TextUtils.isEmpty(mAssignType.getText().toString())) {
            OpenOrderType at = (OpenOrderType) mAssignType.getTag();
            if (at != null) {assignType = at.getValue();}
        }

        String startPoint = mStartPoint.getText().toString().trim();
        if (TextUtils.isEmpty(startPoint)) {
            ToastUtil.warning(this, mStartPoint.getHint().toString());
            return;
        }

        String endPoint = mEndPoint.getText().toString().trim();
        if (TextUtils.isEmpty(endPoint)) {
            ToastUtil.warning(this, mEndPoint.getHint().toString());
            return;
        }
        String startDate = mStartDate.getText().toString();
        String startTime = mStartTime.getText().toString();
        String endDate = mEndDate.getText().toString();
        String endTime = mEndTime.getText().toString();
        String driverMessage = mDriverMessage.getText().toString().trim();
        String extend = extendCustomize(needSplit);
        // When extendCustomize returns the CUSTOMIZE_UPLOAD marker, the save stops here and no
        // request is sent.
        if (CUSTOMIZE_UPLOAD.equals(extend)) {
            return;
        }
        // Joins the list into comma-separated ids. Every entry adds a vehicle id. Entries add a
        // driver id only if getId or, failing that, getDriverId is non-empty. For example, entries
        // (id "5", vehicle "v1") and (no ids, vehicle "v2") give vehicleId "v1,v2" and driverId
        // "5".
        List<OpenDriver> data = mAddDriverVehicleAdapter.getData();
        StringBuilder vehicleId = new StringBuilder();
        StringBuilder driverId = new StringBuilder();
        for (OpenDriver openDriver : data) {
            vehicleId.append(openDriver.getVehicleId());
            vehicleId.append(",");
            String id = openDriver.getId();
            if (TextUtils.isEmpty(id)) {
                id = openDriver.getDriverId();
            }
            if (!TextUtils.isEmpty(id)) {
                driverId.append(id);
                driverId.append(",");
            }
        }
        // Drops the trailing comma left by the loop. An empty list leaves both strings empty.
        if (vehicleId.length() > 0) {
            vehicleId = new StringBuilder(vehicleId.substring(0, vehicleId.length() - 1));
        }
        if (driverId.length() > 0) {
            driverId = new StringBuilder(driverId.substring(0, driverId.length() - 1));
        }
        String settlementName = mSettlementName.getText().toString().trim();
        String jobFee = mJobFee.getText().toString();

        String driverFee = mDriverFee.getText().toString().trim();
        String remark = mRemark.getText().toString().trim();
        AddSchedulingReq req = new AddSchedulingReq();
        req.setCustomerName(customerName);
        req.setContactsName(contactsName);
        req.setContactsPhone(contactsPhone);
        req.setContactsAddress(mContactsAddress.getText().toString().trim());
        // A stored or contact-derived country in mOpenScheduling takes priority over the dialog's
        // selection, the same rule updateCountry uses.
        if (mOpenScheduling != null) {
            req.setCountryCode(mOpenScheduling.getCountryCode());
        } else {
            req.setCountryCode(mCountry.getSelectCountry().getCode());
        }
        req.setOrderTypeId(orderTypeId);
        req.setCityId(cityId);
        req.setSchAssignType(assignType);
        req.setStartName(startPoint);
        req.setEndName(endPoint);
        req.setStartDate(startDate);
        req.setStartTime(startTime);
        req.setEndDate(endDate);
        req.setEndTime(endTime);
        req.setDriverMessage(driverMessage);
        req.setExtend(extend);

        req.setDriverId(driverId.toString());
        req.setVehicleId(vehicleId.toString());
        req.setSettlementName(settlementName);
        req.setJobFee(jobFee);
        req.setRouteJson(routeJsonData());
        req.setDriverFee(driverFee);
        req.setNeedSplit(needSplit);
        // The notice id is sent only when the SMS field shows text and carries a notice tag, set
        // either from a default notice or from the picker.
        if (!TextUtils.isEmpty(mSMSModal.getText().toString().trim())) {
            OpenNotice tag = (OpenNotice) mSMSModal.getTag();
            if (tag != null) {
                req.setNoticeId(tag.getId());
            }
        }
        req.setRemark(remark);
        // The id extra decides between add and update. needSplit is passed with the call, and
        // onResult reads it back with getPositionParams(0) to pick the success message.
        showProgressLoading(false, false);
        String schedulingId = getIntent().getStringExtra("SchedulingTaskAddKnockOffActivity");
        if (TextUtils.isEmpty(schedulingId)) {
            Cheoa.getSession().addScheduling(req, this, needSplit);
        } else {
            req.setId(schedulingId);
            Cheoa.getSession().updateScheduling(req, this, needSplit);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends handling here for every request code. The casts below then
        // assume the expected extra is present.
        if (data == null) {
            return;
        }
        // Picking a new customer clears the contact name and phone, since they may belong to the
        // previous customer.
        if (requestCode == CUSTOMER_NAME) {
            OpenContacts openContacts = (OpenContacts) data.getSerializableExtra("StickyRecyclerActivity");
            mCustomerName.setText(openContacts.getCustomerName());
            mCustomerName.setTag(openContacts.getId());
            mCustomerName.setSelection(mCustomerName.getText().toString().length());
            mContactsName.setText(null);
            mContactsPhone.setText(null);
        } else if (requestCode == CONTACTS_NAME) {
            OpenContacts contacts = (OpenContacts) data.getSerializableExtra("StickyRecyclerActivity");

            mContactsName.setText(contacts.getContactsName());
            mContactsName.setSelection(mContactsName.getText().toString().length());
            mContactsPhone.setText(contacts.getPhone());
            mContactsPhone.setSelection(mContactsPhone.getText().toString().length());

            mContactsAddress.setText(contacts.getAddress());
            mContactsAddress.setSelection(mContactsAddress.getText().toString().length());
            // After this, mOpenScheduling exists, so the phone label and the saved country code
            // follow the contact's country instead of the dialog's.
            if (mOpenScheduling == null) {
                mOpenScheduling = new OpenScheduling();
            }
            // The name of another country than the one kept is not known, so only the code shows.
            if (!TextUtils.equals(contacts.getCountryCode(), mOpenScheduling.getCountryCode())) {
                mOpenScheduling.setCountryName(null);
            }
            mOpenScheduling.setCountryCode(contacts.getCountryCode());
            mOpenScheduling.setCountryNumber(contacts.getCountryNumber());
            updateCountry();

            mCustomerName.setText(contacts.getCustomerName());
            mCustomerName.setTag(contacts.getCustomerId());
            mCustomerName.setSelection(mCustomerName.getText().toString().length());

            // A settlement the user already entered is not overwritten by the contact's
            // settlement.
            String sn = mSettlementName.getText().toString().trim();
            if (TextUtils.isEmpty(sn)) {
                mSettlementName.setText(contacts.getSettlementName());
                mSettlementName.setTag(contacts.getSettleId());
                mSettlementName.setSelection(mSettlementName.getText().toString().length());
            }
        } else if (requestCode == ORDER_TYPE) {
            OpenOrderType orderType = (OpenOrderType)data.getSerializableExtra("SchedulingOrderTypeActivity");
            mOrderType.setText(orderType.getTypeName());
            mOrderType.setTag(orderType);
            // A new order type triggers a fee recalculation across the task.
            schedulingAllComputeFee();
        } else if (requestCode == CITY_NAME) {
            OpenOrderType city = (OpenOrderType)data.getSerializableExtra("CityListActivity");
            mCityName.setText(city.getCityName());
            mCityName.setTag(city);
        } else if (requestCode == ASSIGN_TYPE) {
            OpenOrderType assignType = (OpenOrderType)data.getSerializableExtra("SchedulingAssignTypeActivity");
            mAssignType.setText(assignType.getName());
            mAssignType.setTag(assignType);
        } else if (requestCode == SELECT_DRIVER_VEHICLE) {
            OpenDriver openDriver = null;
            OpenOrderType assignType = (OpenOrderType) mAssignType.getTag();
            if (isOnlySelectVehicle() || (assignType != null && ("2".equals(assignType.getValue()) || "4".equals(assignType.getValue())))) {
                OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra("SchedulingVehicleActivity");
                // A vehicle whose id is already in the list is refused with a toast, so no
                // duplicate is added.
                for (OpenDriver datum : mAddDriverVehicleAdapter.getData()) {
                    if (vehicle.getId().equals(datum.getVehicleId())) {
                        ToastUtil.info(this, R.string.text_select_scheduling_vehicle_already);
                        return;
                    }
                }

                openDriver = new OpenDriver();
                openDriver.setVehicleId(vehicle.getId());
                openDriver.setVehicleModel(vehicle.getVehicleModel());
                openDriver.setPlateNo(vehicle.getPlateNo());
                openDriver.setVehicleName(vehicle.getVehicleName());
            } else {
                openDriver = (OpenDriver) data.getSerializableExtra("SchedulingDriverActivity");
                // A driver whose id is already in the list is refused, so the same driver cannot
                // be added twice.
                for (OpenDriver datum : mAddDriverVehicleAdapter.getData()) {
                    if (openDriver.getId().equals(datum.getId())) {
                        ToastUtil.info(this, R.string.text_select_scheduling_driver_already);
                        return;
                    }
                }
            }
            mAddDriverVehicleAdapter.addData(openDriver);
        } else if (requestCode == SELECT_DRIVER_VEHICLE_TYPE) {
            OpenDriver openDriver = (OpenDriver) data.getSerializableExtra("SchedulingDriverActivity");
            if (openDriver != null) {
                mAddDriverVehicleAdapter.clear();
                mAddDriverVehicleAdapter.addData(openDriver);
            }
        } else if (requestCode == SETTLED_NAME) {
            OpenContacts contacts = (OpenContacts) data.getSerializableExtra("StickyRecyclerActivity");
            mSettlementName.setText(contacts.getSettlementName());
            mSettlementName.setTag(contacts.getSettleId());
            mSettlementName.setSelection(mSettlementName.getText().toString().length());
            String cn = mCustomerName.getText().toString().trim();
            if (TextUtils.isEmpty(cn)) {
                mCustomerName.setText(contacts.getCustomerName());
                mCustomerName.setTag(contacts.getId());
                mCustomerName.setSelection(mCustomerName.getText().toString().length());
            }
        } else if (requestCode == SMS_MODAL) {
            OpenNotice tag = (OpenNotice) data.getSerializableExtra("SmsModalActivity");
            if (tag != null) {
                mSMSModal.setText(tag.getNoticeName());
                mSMSModal.setTag(tag);
            }
        }
    }

    /**
     * Opens this screen in add mode with an optional driver and date, which schedulingAddTask
     * applies. The request code is 0.
     */
    public static void launcherAddTask(BaseActivity context, OpenDriver driver, String date) {
        Intent intent = new Intent(context, SchedulingTaskAddActivity.class);
        intent.putExtra(DRIVER, driver);
        intent.putExtra(DATE, date);
        context.startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof CountryAdapter) {
            OpenCountry item = ((CountryAdapter) adapter).getItem(position);
            if (item != null) {
                mCountry.dismiss();
                mCountry.setSelectCountry(item);
                if (mOpenScheduling != null) {
                    mOpenScheduling.setCountryNumber(item.getNumber());
                    mOpenScheduling.setCountryCode(item.getCode());
                    mOpenScheduling.setCountryName(item.getName());
                }
                updateCountry();
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListCustomizeResp) {
                addCustomizeEditor(((ListCustomizeResp) response).getData(), false);
            } else if (request instanceof AddSchedulingReq) {
                boolean needSplit = (boolean) response.getPositionParams(0);
                String startDate = mStartDate.getText().toString();
                // Hands the start date back with ReloadCode so the caller can reload around that
                // date.
                setResult(Constants.ReloadCode, new Intent().putExtra("SchedulingTaskAddActivity", startDate));
                String schedulingId = getIntent().getStringExtra("SchedulingTaskAddKnockOffActivity");
                if (TextUtils.isEmpty(schedulingId)) {
                    // After an add, a dialog reports success and notes whether the task was split.
                    // Its cancel button closes this screen and returns to the list.
                    ConfirmDialog dialog = new ConfirmDialog()
                            .setContent(needSplit ? R.string.text_add_scheduling_success_need_split : R.string.text_add_scheduling_success)
                            .setCancelTextResId(R.string.label_back_list)
                            .setConfirmTextResId(R.string.label_scheduling_create);
                    dialog.setOnCancelListener(v -> {
                        dialog.dismiss();
                        finish();
                    });
                    // Touches outside are ignored, so the dialog can only be closed through its
                    // buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(getSupportFragmentManager(), "save");
                } else {
                    finish();
                }
            } else if (response instanceof ListNoticeResp) {
                List<OpenNotice> data = ((ListNoticeResp) response).getData();
                if (data != null && data.size() > 0) {
                    // Picks the first notice flagged as default as the SMS template. If there is
                    // none, the field stays empty.
                    for (OpenNotice datum : data) {
                        if (datum.isIsDefault()) {
                            mSMSModal.setText(datum.getNoticeName());
                            mSMSModal.setTag(datum);
                            break;
                        }
                    }
                }
            } else if (response instanceof GetSchedulingFromIdResp) {
                // The stored task has arrived. With no saved notice id, the notice list is fetched
                // to pick the default. Otherwise a notice tag is rebuilt from the saved id and
                // name so addSaveTask can send it. The order type list is also requested now,
                // since edit mode deferred it.
                String noticeId = mOpenScheduling.getNoticeId();
                if (TextUtils.isEmpty(noticeId)) {
                    Cheoa.getSession().listNotice(this);
                } else {
                    mSMSModal.setText(mOpenScheduling.getNoticeName());
                    OpenNotice openNotice = new OpenNotice();
                    openNotice.setId(noticeId);
                    openNotice.setNoticeName(mOpenScheduling.getNoticeName());
                    mSMSModal.setTag(openNotice);
                }
                updateCountry();
                listOrderType();
            } else if (request instanceof ListSchAssignTypesReq) {
                List<OpenOrderType> data = ((ListOrderTypeResp) response).getData();
                // A single assign type is applied silently: the field takes it but stays hidden.
                // The field is shown only when there is a real choice.
                if (data.size() == 1) {
                    OpenOrderType assignType = data.get(0);
                    mAssignType.setText(assignType.getName());
                    mAssignType.setTag(assignType);
                } else if (data.size() > 1) {
                    mAssignType.setVisibility(View.VISIBLE);
                }
            } else if (request instanceof ListCityReq) {
                // The city field is hidden when the server returns no cities.
                List<OpenOrderType> data = ((ListOrderTypeResp) response).getData();
                if (data.size() <= 0) {
                    mCityName.setVisibility(View.GONE);
                }
            } else if (response instanceof ListOrderTypeResp) {
                // A non-empty order type list shows the field and sets a minimum length of 1.
                // addSaveTask treats that as marking the order type required. An empty list hides
                // the field.
                List<OpenOrderType> data = ((ListOrderTypeResp) response).getData();
                if (data.size() > 0) {
                    mOrderType.setVisibility(View.VISIBLE);
                    mOrderType.setMinCharacters(1);
                    if (TextUtils.isEmpty(mOrderType.getText())) {
                        mOrderType.setText("");
                    }
                } else {
                    mOrderType.setVisibility(View.GONE);
                }
            }
        }
    }
}
