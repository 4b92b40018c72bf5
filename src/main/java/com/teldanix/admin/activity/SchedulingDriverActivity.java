/*
 * Lets the user pick a driver for a scheduling time window that arrives as intent extras, and
 * hands the chosen driver back to the caller as the activity result. The first list request loads
 * the drivers for that window from the server and keeps a copy in mDrivers. Later search terms
 * filter that copy in a background task instead of querying again. A click on a driver takes one
 * of three paths: reuse a vehicle the caller already supplied, offer to keep the driver's default
 * vehicle, or open the vehicle picker. Each path that finishes ends in confirmSelectDriver, which
 * puts mSelectDriver into the result intent and closes the screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingDriverAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.task.SearchModelTask;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListDriverBySchedulingReq;
import com.work.api.open.model.ListDriverResp;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SchedulingDriverActivity extends StickyRecyclerActivity<OpenDriver, SchedulingDriverAdapter> {

    /**
     * Intent extra keys. launcherScheduling writes them, and onInitView, requestListData and
     * onItemClick read them back, so both sides must use the same strings.
     */
    public static final String S_DATE = "s_date";
    public static final String S_TIME = "s_time";
    public static final String E_DATE = "e_date";
    public static final String E_TIME = "e_time";
    public static final String ORDER_TYPE = "orderType";
    /**
     * The extra under this key holds an OpenDriver, not an OpenVehicle, and only its vehicle
     * fields are read from it.
     */
    public static final String ALREADY_VEHICLE = "already_vehicle";

    /**
     * The driver picked in onItemClick. onActivityResult and confirmSelectDriver read it later, so
     * it must be set before the vehicle picker returns.
     */
    private OpenDriver mSelectDriver;
    /**
     * Request code passed to the vehicle picker and matched again in onActivityResult.
     */
    private static final int SELECT_VEHICLE = 0;
    /**
     * Unfiltered copy of the last server list. It stays null until the first successful response,
     * and while it is null requestListData always goes to the server.
     */
    private List<OpenDriver> mDrivers;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        LinearLayout searchLayout = findViewById(R.id.search_layout);
        // The header is inflated without being attached (false) so that it can be inserted at a
        // chosen position with explicit layout params further down.
        View view = LayoutInflater.from(this).inflate(R.layout.header_scheduling_driver_date, searchLayout, false);
        ((LinearLayout) view.findViewById(R.id.container)).setGravity(Gravity.CENTER);

        TextView orderType = view.findViewById(R.id.order_type);

        TextView sDate = view.findViewById(R.id.s_date);
        TextView eDate = view.findViewById(R.id.e_date);
        view.findViewById(R.id.conflict_layout).setVisibility(View.VISIBLE);
        // Index 1 places the date header right after the search layout's first child.
        searchLayout.addView(view, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        String sDateValue = getIntent().getStringExtra(S_DATE);
        String sTime = getIntent().getStringExtra(S_TIME);
        String eDateValue = getIntent().getStringExtra(E_DATE);
        String eTime = getIntent().getStringExtra(E_TIME);
        String orderTypeValue = getIntent().getStringExtra(ORDER_TYPE);
        // The start label always shows the time. The end label below adds a space and the time
        // only when E_TIME is non-empty, so an empty end time leaves just the formatted end date.
        sDate.setText(DateUtil.getMM_dd(sDateValue) + " " + sTime);
        StringBuilder date = new StringBuilder();
        date.append(DateUtil.getMM_dd(eDateValue));
        if (!TextUtils.isEmpty(eTime)) {
            date.append(" ");
            date.append(eTime);
        }
        eDate.setText(date);
        // When no order type was passed, its label is hidden instead of showing empty text.
        if (TextUtils.isEmpty(orderTypeValue)) {
            orderType.setVisibility(View.GONE);
        } else {
            orderType.setText(orderTypeValue);
        }
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.heji_siji;
    }

    @Override
    protected int getResCount() {
        return R.string.text_driver_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_driver_search;
    }

    @Override
    public View onCustomTitleRight(TextView view) {
        return null;
    }

    @Override
    protected void requestListData(final String lastId) {
        super.requestListData(lastId);
        // An empty lastId means a first load or a cleared search, and it reloads from the server,
        // as does an empty cache. Any other value is treated as search text and is filtered
        // locally.
        if (TextUtils.isEmpty(lastId) || mDrivers == null) {
            ListDriverBySchedulingReq request = new ListDriverBySchedulingReq();
            request.setFromDate(getIntent().getStringExtra(S_DATE));
            request.setFromTime(getIntent().getStringExtra(S_TIME));
            request.setToDate(getIntent().getStringExtra(E_DATE));
            request.setToTime(getIntent().getStringExtra(E_TIME));
            Cheoa.getSession().listSchedulingByDriver(request, this);
        } else {
            // SearchModelTask runs doInBackground off the main thread and delivers its result to
            // onPostExecute, which replaces the visible list.
            new SearchModelTask<>(mDrivers, mAdapter, new SearchModelTask.OnSearchModelDoInBackgroundListener<OpenDriver>() {
                @Override
                public List<OpenDriver> doInBackground(List<OpenDriver> data, String lastId) {
                    List<OpenDriver> newData = new ArrayList<>();
                    // Filtering walks mDrivers, not the data parameter, with case-sensitive
                    // substring matches. Name and phone are matched without an empty check, so
                    // they are expected to be non-null. The py value and the plate number are
                    // checked only when non-empty.
                    for (OpenDriver driver : mDrivers) {
                        if (driver.getDriverName().contains(lastId) ||
                                driver.getDriverPhone().contains(lastId) ||
                                (!TextUtils.isEmpty(driver.getPy()) && driver.getPy().contains(lastId)) ||
                                (!TextUtils.isEmpty(driver.getPlateNo()) && driver.getPlateNo().contains(lastId))) {
                            newData.add(driver);
                        }
                    }
                    return newData;
                }

                @Override
                public void onPostExecute(BaseQuickAdapter<OpenDriver, BaseViewHolder> adapter, List<OpenDriver> data) {
                    // Only the adapter gets the matches, and mDrivers keeps the full list for the
                    // next search term.
                    setNewData(data);
                }
            }).execute(lastId);
        }
    }

    @Override
    protected SchedulingDriverAdapter getAdapter() {
        // The adapter starts with no data and is filled in onResult.
        return new SchedulingDriverAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListDriverResp) {
                List<OpenDriver> data = ((ListDriverResp) response).getData();
                // mDrivers gets its own ArrayList, separate from the list handed to setNewData, so
                // it can serve as the source for later filters.
                mDrivers = new ArrayList<>(data);
                setNewData(data);
                // The server returns the whole window's drivers in one response, so paging is
                // switched off.
                setMore(false);
            }
        } else {
            // Any failed response shows the server's message as a warning.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The item comes from the adapter, so position refers to the possibly filtered list on
        // screen, not to mDrivers.
        OpenDriver data = mAdapter.getItem(position);
        if (data != null) {
            mSelectDriver = data;
            // A vehicle supplied by the caller always wins: its four vehicle fields overwrite the
            // driver's, and the result returns at once with no dialog.
            OpenDriver alreadyVehicle = (OpenDriver) getIntent().getSerializableExtra(ALREADY_VEHICLE);
            if (alreadyVehicle != null) {
                mSelectDriver.setVehicleId(alreadyVehicle.getVehicleId());
                mSelectDriver.setVehicleModel(alreadyVehicle.getVehicleModel());
                mSelectDriver.setPlateNo(alreadyVehicle.getPlateNo());
                mSelectDriver.setVehicleName(alreadyVehicle.getVehicleName());
                confirmSelectDriver();
            } else if (!TextUtils.isEmpty(data.getVehicleId())) {
                new ConfirmDialog()
                        .setCancelTextResId(R.string.label_select_driver_vehicle)
                        .setConfirmTextResId(R.string.text_remind_yes)
                        .setContent(R.string.text_select_scheduling_default_vehicle)
                        .setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The picker gets the same time window and order type that this
                                // screen received.
                                SchedulingVehicleActivity.launcherScheduling(SchedulingDriverActivity.this, getIntent().getStringExtra(S_DATE), getIntent().getStringExtra(S_TIME),
                                        getIntent().getStringExtra(E_DATE), getIntent().getStringExtra(E_TIME), getIntent().getStringExtra(ORDER_TYPE),
                                        SELECT_VEHICLE);
                            }
                        })
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmSelectDriver();
                            }
                        }).show(getSupportFragmentManager(), "select_vehicle");
            } else {
                // The driver has no vehicle at all, so the picker opens directly.
                SchedulingVehicleActivity.launcherScheduling(this, getIntent().getStringExtra(S_DATE), getIntent().getStringExtra(S_TIME),
                        getIntent().getStringExtra(E_DATE), getIntent().getStringExtra(E_TIME), getIntent().getStringExtra(ORDER_TYPE),
                        SELECT_VEHICLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, not resultCode. The picker's
        // vehicle is read under SchedulingVehicleActivity's simple name.
        if (requestCode == SELECT_VEHICLE && data != null) {
            OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra(SchedulingVehicleActivity.class.getSimpleName());
            mSelectDriver.setVehicleId(vehicle.getId());
            mSelectDriver.setVehicleModel(vehicle.getVehicleModel());
            mSelectDriver.setPlateNo(vehicle.getPlateNo());
            mSelectDriver.setVehicleName(vehicle.getVehicleName());
            // The restriction flag is stored on the driver as a String through String.valueOf.
            mSelectDriver.setIsRestriction(String.valueOf(vehicle.getIsRestriction()));
            confirmSelectDriver();
        }
    }

    /**
     * The caller reads the driver from the extra keyed by this class's simple name, with result
     * code 0.
     */
    private void confirmSelectDriver() {
        Intent intent = new Intent();
        intent.putExtra(SchedulingDriverActivity.class.getSimpleName(), mSelectDriver);
        setResult(0, intent);
        finish();
    }

    /**
     * Convenience overload for callers with no vehicle to impose, so the ALREADY_VEHICLE extra is
     * left out.
     */
    public static void launcherScheduling(BaseActivity activity, String sDate, String sTime, String eDate, String eTime, String orderType, int requestCode) {
        launcherScheduling(activity, sDate, sTime, eDate, eTime, orderType, requestCode, null);
    }

    /**
     * The ALREADY_VEHICLE extra is added only when driver is non-null, and onItemClick relies on
     * its absence to fall through to the other two paths.
     */
    public static void launcherScheduling(BaseActivity activity, String sDate, String sTime, String eDate, String eTime, String orderType, int requestCode, OpenDriver driver) {
        Intent intent = new Intent(activity, SchedulingDriverActivity.class);
        intent.putExtra(SchedulingDriverActivity.S_DATE, sDate);
        intent.putExtra(SchedulingDriverActivity.S_TIME, sTime);
        intent.putExtra(SchedulingDriverActivity.E_DATE, eDate);
        intent.putExtra(SchedulingDriverActivity.E_TIME, eTime);
        intent.putExtra(SchedulingDriverActivity.ORDER_TYPE, orderType);
        if (driver != null) {
            intent.putExtra(SchedulingDriverActivity.ALREADY_VEHICLE, driver);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard is hidden on any editor action. Returning false leaves the event
        // unconsumed, so the default handling still runs.
        KeyboardUtils.hideSoftInput(this);
        return false;
    }

}
