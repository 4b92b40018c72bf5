/*
 * Lists the detail reports of one OBD report row, passed in the intent as JSON rather than
 * fetched. launcherOBDDetail serialises the list with the shared ObjectMapper. onInitView parses
 * it back, builds the adapter and turns off loading more. Tapping a row opens
 * OBDReportDetailActivity with that row's IMEI, plate number and end time.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.adapter.OBDDetailReportAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.task.ObjectMapperFactory;
import com.work.api.open.model.client.OpenTravelReport;
import com.work.util.SizeUtils;

import java.util.List;

public class OBDReportDetailListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String TITLE = "title";

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The whole list travels in the intent, so the screen makes no request of its own.
        String json = getIntent().getStringExtra(OBDReportDetailListActivity.class.getSimpleName());
        List<OpenTravelReport> reports = ObjectMapperFactory.getObjectMapper().json2List(json, OpenTravelReport.class);
        RecyclerView recyclerView = getRecyclerView();
        OBDDetailReportAdapter adapter = new OBDDetailReportAdapter(reports);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The layout params are cast to LinearLayout.LayoutParams, which assumes the
        // pull-to-refresh view sits in a LinearLayout. The cast gives the list a 10dp top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getPullToRefreshBase().getLayoutParams();
        layoutParams.setMargins(0, SizeUtils.dp2px(this, 10), 0, 0);
        // All rows are already present, so pull-up loading is switched off.
        setMore(false);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(getIntent().getStringExtra(TITLE));
    }

    @Override
    public View onCustomContentView() {
        // The refresh recycler view created here is what getRecyclerView and getPullToRefreshBase
        // return in onInitView.
        return createRefreshRecyclerView();
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    public static void launcherOBDDetail(BaseActivity activity, List<OpenTravelReport> reports, String plateNo) {
        Intent intent = new Intent(activity, OBDReportDetailListActivity.class);
        intent.putExtra(TITLE, plateNo);
        // Stored under the class's simple name, the key onInitView reads back.
        intent.putExtra(OBDReportDetailListActivity.class.getSimpleName(), ObjectMapperFactory.getObjectMapper().model2JsonStr(reports));
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenTravelReport item = (OpenTravelReport) adapter.getItem(position);
        if (item != null) {
            // The row's plate number becomes the title of the detail screen.
            OBDReportDetailActivity.launcherOBDDetail(this,item.getImei(),item.getPlateNo(),item.getEndTime());
        }

    }
}
