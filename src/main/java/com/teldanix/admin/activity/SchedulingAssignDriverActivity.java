/*
 * Collects drivers, each possibly with a vehicle, for one scheduling task and saves them through
 * updateScheduling. The task's id, window and order type come in the launching Intent. The footer
 * opens SchedulingDriverActivity with that same window, and each driver it returns is appended
 * unless one with the same id is already listed. Save turns the list into two comma-joined id
 * strings in matching order, and a successful answer closes the screen with Constants.ReloadCode.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingDriverVehicleAdapter;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddSchedulingReq;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.ToastUtil;

/**
 * Gives a task that no driver has its drivers and vehicles, picked among those free in its time
 * window, and saves them; the caller reloads on Constants.ReloadCode.
 */
public class SchedulingAssignDriverActivity extends BaseActivity implements View.OnClickListener {
    private static final String ID = "id";
    private static final String S_DATE = "s_date";
    private static final String S_TIME = "s_time";
    private static final String E_DATE = "e_date";
    private static final String E_TIME = "e_time";
    private static final String ORDER_TYPE = "orderType";

    private SchedulingDriverVehicleAdapter mAdapter;

    @Override
    public View onCustomTitleRight(TextView right) {
        right.setText(R.string.label_save);
        return right;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        ((TextView) findViewById(R.id.s_date)).setText(DateUtil.getMM_dd(getIntent().getStringExtra(S_DATE)) + " " + getIntent().getStringExtra(S_TIME));
        ((TextView) findViewById(R.id.e_date)).setText(DateUtil.getMM_dd(getIntent().getStringExtra(E_DATE)) + " " + getIntent().getStringExtra(E_TIME));
        ((TextView) findViewById(R.id.order_type)).setText(getIntent().getStringExtra(ORDER_TYPE));

        RecyclerView recyclerView = findViewById(R.id.driver_vehicle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
        mAdapter = new SchedulingDriverVehicleAdapter(null);
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_scheduling_driver_vehicle, recyclerView, false);
        // The footer is the only view with this screen as its click listener, so onClick needs no
        // id check.
        footer.findViewById(R.id.add_driver_vehicle_layout).setOnClickListener(this);
        mAdapter.addFooterView(footer);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Passes the task's window and order type unchanged to the driver picker, whose choice
        // comes back in onActivityResult.
        SchedulingDriverActivity.launcherScheduling(this, getIntent().getStringExtra(S_DATE), getIntent().getStringExtra(S_TIME),
                getIntent().getStringExtra(E_DATE), getIntent().getStringExtra(E_TIME), getIntent().getStringExtra(ORDER_TYPE), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data, as when the picker is left with Back, adds nothing.
        if (data == null) {
            return;
        }
        OpenDriver driver = (OpenDriver) data.getSerializableExtra(SchedulingDriverActivity.class.getSimpleName());
        for (OpenDriver datum : mAdapter.getData()) {
            // Duplicates are matched by driver id only, so the same driver can't be listed twice,
            // even with another vehicle.
            if (driver.getId().equals(datum.getId())) {
                ToastUtil.info(this, R.string.text_select_scheduling_driver_already);
                return;
            }
        }
        mAdapter.addData(driver);
    }

    /**
     * Saves the drivers and their vehicles as comma-separated ids.
     */
    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // An empty list stops here, which also keeps the trailing-comma cut below from running on
        // an empty builder.
        if (mAdapter.getData().isEmpty()) {
            ToastUtil.warning(this, R.string.toast_scheduling_assign_driver);
            return;
        }
        StringBuilder driverId = new StringBuilder();
        StringBuilder vehicleId = new StringBuilder();
        for (OpenDriver driver : mAdapter.getData()) {
            driverId.append(driver.getId()).append(",");
            // A driver without a vehicle still adds a comma, which keeps both lists aligned. For
            // example, drivers A with V1 and B with none give "A,B," and "V1,,", which are cut to
            // "A,B" and "V1,".
            vehicleId.append(TextUtils.isEmpty(driver.getVehicleId()) ? "" : driver.getVehicleId()).append(",");
        }
        AddSchedulingReq req = new AddSchedulingReq();
        // The task's own id goes with the request, so updateScheduling acts on that task.
        req.setId(getIntent().getStringExtra(ID));
        req.setDriverId(driverId.substring(0, driverId.length() - 1));
        req.setVehicleId(vehicleId.substring(0, vehicleId.length() - 1));
        showProgressLoading(false, false);
        Cheoa.getSession().updateScheduling(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // This screen sends only the update request, so every answer here belongs to it.
            setResult(Constants.ReloadCode);
            finish();
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    public static void launcherAssignDriver(BaseActivity activity, String id, String sDate, String sTime,
                                            String eDate, String eTime, CharSequence orderType) {
        Intent intent = new Intent(activity, SchedulingAssignDriverActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(S_DATE, sDate);
        intent.putExtra(S_TIME, sTime);
        intent.putExtra(E_DATE, eDate);
        intent.putExtra(E_TIME, eTime);
        // A null order type stays null, and any other CharSequence is stored as a plain String,
        // which the screen reads back with getStringExtra.
        intent.putExtra(ORDER_TYPE, orderType == null ? null : orderType.toString());
        // Uses request code 0; the launching screen reacts to the result code
        // Constants.ReloadCode.
        activity.startActivityForResult(intent, 0);
    }
}
