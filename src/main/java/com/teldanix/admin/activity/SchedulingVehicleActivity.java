/*
 * Lets the user pick a vehicle for a scheduling window and returns the choice to the caller.
 * launcherScheduling packs the start and end date and time and an order type into extras, and
 * onInitView shows them in a header. requestListData either fetches from the server the vehicles
 * for that window or, once a list is cached in mVehicles, filters that cache in the background by
 * keyword. Tapping a row puts the chosen OpenVehicle in the result intent under this class's
 * simple name and finishes.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingVehicleAdapter;
import com.teldanix.admin.task.SearchModelTask;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListVehicleBySchedulingReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SchedulingVehicleActivity extends StickyRecyclerActivity<OpenVehicle, SchedulingVehicleAdapter> {
    /**
     * Copy of the last server list and the source for local keyword filtering. It is null until
     * the first reply, and while null every search goes to the server.
     */
    private List<OpenVehicle> mVehicles;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        LinearLayout searchLayout = findViewById(R.id.search_layout);
        // Inflated with searchLayout as parent only for its layout params, without attaching; it
        // is inserted later at a chosen index.
        View header = LayoutInflater.from(this).inflate(R.layout.header_scheduling_driver_date, searchLayout, false);
        LinearLayout container = header.findViewById(R.id.container);
        container.setGravity(Gravity.CENTER);
        TextView orderType = header.findViewById(R.id.order_type);
        TextView sDate = header.findViewById(R.id.s_date);
        TextView eDate = header.findViewById(R.id.e_date);
        View conflictLayout= header.findViewById(R.id.conflict_layout);
        conflictLayout.setVisibility(View.VISIBLE);
        // Index 1 places the header right after the first child of the search layout.
        searchLayout.addView(header, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String sDateStr = getIntent().getStringExtra("s_date");
        String sTime = getIntent().getStringExtra("s_time");
        String eDateStr = getIntent().getStringExtra("e_date");
        String eTime = getIntent().getStringExtra("e_time");
        String orderTypeStr = getIntent().getStringExtra("orderType");
        // The start shows the date converted by DateUtil.getMM_dd, a space, then the start time.
        // The end time is appended only when present, so an empty e_time shows just the end date.
        sDate.setText(new StringBuilder().append(DateUtil.getMM_dd(sDateStr)).append(" ").append(sTime));
        StringBuilder endDateAndTime = new StringBuilder();
        endDateAndTime.append(DateUtil.getMM_dd(eDateStr));
        if (!TextUtils.isEmpty(eTime)) {
            endDateAndTime.append(" ").append(eTime);
        }
        eDate.setText(endDateAndTime);
        // With no order type the label is hidden rather than shown empty.
        if (TextUtils.isEmpty(orderTypeStr)) {
            orderType.setVisibility(View.GONE);
        } else {
            orderType.setText(orderTypeStr);
        }
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheliang;
    }

    @Override
    protected int getResCount() {
        return R.string.text_vehicle_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_driver_search;
    }

    @Override
    protected void requestListData(String keyword) {
        super.requestListData(keyword);
        // An empty keyword, or a keyword typed before the first reply has filled the cache, goes
        // to the server. Any other keyword filters the cache with no network call.
        if (TextUtils.isEmpty(keyword) || mVehicles == null) {
            ListVehicleBySchedulingReq request = new ListVehicleBySchedulingReq();
            request.setFromDate(getIntent().getStringExtra("s_date"));
            request.setFromTime(getIntent().getStringExtra("s_time"));
            request.setToDate(getIntent().getStringExtra("e_date"));
            request.setToTime(getIntent().getStringExtra("e_time"));
            Cheoa.getSession().listVehicleByScheduling(request, this);
        } else {
            // Filter the already loaded vehicles locally by plate, pinyin, driver name or phone
            new SearchModelTask<>(mVehicles, mAdapter, new SearchModelTask.OnSearchModelDoInBackgroundListener<OpenVehicle>() {
                @Override
                public List<OpenVehicle> doInBackground(List<OpenVehicle> list, String text) {
                    List<OpenVehicle> temps = new ArrayList<>();
                    for (OpenVehicle vehicle : mVehicles) {
                        // Matching is a case-sensitive substring test with String.contains; each
                        // vehicle is added at most once because of continue. For example, a
                        // keyword "12" matches any plate containing "12". Only the plate is
                        // checked without an emptiness guard.
                        if (vehicle.getPlateNo().contains(text)) {
                            temps.add(vehicle);
                            continue;
                        }
                        if (!TextUtils.isEmpty(vehicle.getPy()) && vehicle.getPy().contains(text)) {
                            temps.add(vehicle);
                            continue;
                        }
                        if (!TextUtils.isEmpty(vehicle.getDriverName()) && vehicle.getDriverName().contains(text)) {
                            temps.add(vehicle);
                            continue;
                        }
                        if (!TextUtils.isEmpty(vehicle.getDriverPhone()) && vehicle.getDriverPhone().contains(text)) {
                            temps.add(vehicle);
                            continue;
                        }
                    }
                    return temps;
                }

                @Override
                public void onPostExecute(BaseQuickAdapter<OpenVehicle, BaseViewHolder> adapter, List<OpenVehicle> list) {
                    SearchModelTask.OnSearchModelDoInBackgroundListener.super.onPostExecute(adapter, list);
                    // Replaces the shown list with the matches; no matches show an empty list.
                    setNewData(list);
                }
            }).execute(keyword);
        }
    }

    @Override
    protected SchedulingVehicleAdapter getAdapter() {
        return new SchedulingVehicleAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListVehicleResp) {
                List<OpenVehicle> list = ((ListVehicleResp) response).getData();
                // new ArrayList copies the reply, so the cache keeps the full set even after
                // filtered data is shown.
                this.mVehicles = new ArrayList<>(list);
                setNewData(list);
                // The whole window comes in one reply, so paging is turned off.
                setMore(false);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public View onCustomTitleRight(TextView postfix) {
        // No view is placed on the right of the title.
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        OpenVehicle vehicle = mAdapter.getItem(position);
        if (vehicle != null) {
            Intent intent = new Intent();
            intent.putExtra(SchedulingVehicleActivity.class.getSimpleName(), vehicle);
            // Result code 0 carries the selected vehicle under the extra keyed by this class's
            // simple name.
            setResult(0, intent);
            finish();
        }
    }

    /**
     * Static entry point. Its extra keys must match the ones read in onInitView and
     * requestListData. eTime may be empty, and an empty orderType hides the label.
     */
    public static void launcherScheduling(BaseActivity activity, String sDate, String sTime, String eDate, String eTime, String orderType, int requestCode) {
        Intent intent = new Intent(activity, SchedulingVehicleActivity.class);
        intent.putExtra("s_date", sDate);
        intent.putExtra("s_time", sTime);
        intent.putExtra("e_date", eDate);
        intent.putExtra("e_time", eTime);
        intent.putExtra("orderType", orderType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME action only hides the keyboard; returning false leaves the default handling in
        // place.
        KeyboardUtils.hideSoftInput(this);
        return false;
    }
}
