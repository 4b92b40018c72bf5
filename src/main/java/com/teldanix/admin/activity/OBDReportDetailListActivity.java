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

/**
 * Shows the detail entries of one report row. The list arrives as a JSON string extra and is
 * parsed back into a list, with no network request.
 */
public class OBDReportDetailListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String TITLE = "title";

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        String mObjects = getIntent().getStringExtra(OBDReportDetailListActivity.class.getSimpleName());
        // The JSON string comes from model2JsonStr in launcherOBDDetail, and both sides use the
        // same shared object mapper.
        List<OpenTravelReport> mList = ObjectMapperFactory.getObjectMapper().json2List(mObjects, OpenTravelReport.class);
        RecyclerView mRecyclerView = getRecyclerView();
        OBDDetailReportAdapter mAdapter = new OBDDetailReportAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) getPullToRefreshBase().getLayoutParams();
        // A 10dp top margin is set on the refresh view's existing LinearLayout params. This cast
        // requires a LinearLayout parent.
        mLayoutParams.setMargins(0, SizeUtils.dp2px(this, 10), 0, 0);
        // Paging is turned off because the whole list arrives in the intent.
        setMore(false);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(getIntent().getStringExtra(TITLE));
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    public static void launcherOBDDetail(BaseActivity mActivity, List<OpenTravelReport> mList, String plateNo) {
        Intent mIntent = new Intent(mActivity, OBDReportDetailListActivity.class);
        mIntent.putExtra(TITLE, plateNo);
        // The list is serialised to JSON so that it fits in a String extra. A very large list
        // makes the intent large as well.
        mIntent.putExtra(OBDReportDetailListActivity.class.getSimpleName(), ObjectMapperFactory.getObjectMapper().model2JsonStr(mList));
        mActivity.startActivity(mIntent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenTravelReport mItem = (OpenTravelReport) adapter.getItem(position);
        if (mItem != null) {
            OBDReportDetailActivity.launcherOBDDetail(this,mItem.getImei(),mItem.getPlateNo(),mItem.getEndTime());
        }

    }
}
