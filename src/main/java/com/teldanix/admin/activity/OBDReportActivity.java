package com.teldanix.admin.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.OBDReportAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.model.MenuParam;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetTravelReportReq;
import com.work.api.open.model.GetTravelReportResp;
import com.work.api.open.model.client.OpenTravelReport;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Travel report screen. A header shows the totals and the list shows one row per entry. Rows
 * without detail entries show a notice instead of opening the detail list.
 */
public class OBDReportActivity extends FloatToolbarActivity<OBDReportAdapter> implements BaseQuickAdapter.OnItemClickListener {

    private TextView mTravel;
    private TextView mAvgCost;
    private TextView mTravelTime;
    private TextView mTotalCost;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.activity_obd_report);
    }

    @Override
    protected void resetAdapter() {
        super.resetAdapter();
        mTravel.setText("0");
        mAvgCost.setText("0");
        mTravelTime.setText("0");
        mTotalCost.setText("0");
    }

    @Override
    protected View onHeaderView() {
        // The header is inflated against the refresh view with attachToRoot false, so it gets that
        // parent's layout params without being added to it twice.
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_obd_report, getPullToRefreshBase(), false);
        mTravel = mHeaderView.findViewById(R.id.travel);
        mAvgCost = mHeaderView.findViewById(R.id.avg_cost);
        mTravelTime = mHeaderView.findViewById(R.id.travel_time);
        mTotalCost = mHeaderView.findViewById(R.id.total_cost);
        return mHeaderView;
    }

    @Override
    protected void requestData() {
        super.requestData();
        GetTravelReportReq mReq = new GetTravelReportReq();
        mReq.setFromDate(getStartDate());
        mReq.setToDate(getEndDate());
        // The report type is the value of the chosen menu entry: "1", "2" or "3".
        mReq.setReportType(getReportType());
        Cheoa.getSession().getObdTravelReport(mReq, this);
    }

    @Override
    protected List<MenuParam> getMenuParam() {
        List<MenuParam> types = new ArrayList<>();
        types.add(new MenuParam(R.mipmap.type_date_n, R.mipmap.type_date_s, R.string.label_expense_report_type_1, "1"));
        types.add(new MenuParam(R.mipmap.type_driver_n, R.mipmap.type_driver_s, R.string.label_expense_report_type_2, "2"));
        types.add(new MenuParam(R.mipmap.type_cheliang_n, R.mipmap.type_cheliang_s, R.string.label_expense_report_type_3, "3"));
        return types;
    }

    @Override
    protected OBDReportAdapter onAdapter() {
        OBDReportAdapter mAdapter = new OBDReportAdapter(null);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetTravelReportResp) {
                List<OpenTravelReport> mData = ((GetTravelReportResp) response).getData();
                if (mData.size() > 0) {
                    // the last entry holds the totals for the header
                    OpenTravelReport mReport = mData.remove(mData.size() - 1);
                    mAvgCost.setText(mReport.getAvgTravelOilCost());
                    mTotalCost.setText(mReport.getTotTravelOilCost());
                    // Travel time is multiplied by 1000 before formatting, which implies seconds
                    // converted to milliseconds. 3600 becomes 3600000, shown as 1 hour.
                    mTravelTime.setText(DateUtil.formatHoursMinutesDuring(mReport.getTravelTime() * 1000L));
                    mTravel.setText(String.valueOf(mReport.getMileage()));
                }
                getAdapter().setNewData(mData);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenTravelReport mReport = (OpenTravelReport) adapter.getItem(position);
        if (mReport!=null){
            List<OpenTravelReport> mList = mReport.getDetailList();
            if (mList ==null||mList.size()==0){
                new ConfirmDialog().setContent(R.string.text_obd_detail_list)
                        .setHiddenCancel(true).setConfirmTextResId(R.string.label_know)
                        .show(getSupportFragmentManager(),"empty");
                return;
            }
            // The detail entries and the row name are passed on. The name becomes the next
            // screen's title.
            OBDReportDetailListActivity.launcherOBDDetail(this,mList,mReport.getName());
        }
    }
}
