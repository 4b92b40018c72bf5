/*
 * Shows an OBD travel report for the date range and report type the base class provides. The
 * header holds totals and the list holds the rows below them. requestData sends the dates and
 * type. onResult takes the last entry of the answer as the totals row for the header and hands the
 * rest to the adapter. Tapping a row opens its detail list, or a notice dialog when the row has no
 * details. Failures show a warning toast.
 */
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

public class OBDReportActivity extends FloatToolbarActivity<OBDReportAdapter> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Header figures; they are filled from the totals row and set back to "0" by resetAdapter.
     */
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
        // The header is inflated against the pull-to-refresh view without being attached, so its
        // layout params come from that parent. The header adds itself to nothing here; it is
        // returned for the base class to place.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_obd_report, getPullToRefreshBase(), false);
        mTravel = headerView.findViewById(R.id.travel);
        mAvgCost = headerView.findViewById(R.id.avg_cost);
        mTravelTime = headerView.findViewById(R.id.travel_time);
        mTotalCost = headerView.findViewById(R.id.total_cost);
        return headerView;
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Dates and report type come from the base class's pickers, so the same request serves
        // every grouping choice.
        GetTravelReportReq req = new GetTravelReportReq();
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        req.setReportType(getReportType());
        Cheoa.getSession().getObdTravelReport(req, this);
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
        OBDReportAdapter adapter = new OBDReportAdapter(null);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetTravelReportResp) {
                List<OpenTravelReport> data = ((GetTravelReportResp) response).getData();
                if (data.size() > 0) {
                    // the last entry holds the totals for the header
                    OpenTravelReport report = data.remove(data.size() - 1);
                    mAvgCost.setText(report.getAvgTravelOilCost());
                    mTotalCost.setText(report.getTotTravelOilCost());
                    // Travel time is multiplied by 1000 to give milliseconds; for example, 5400
                    // becomes 5,400,000. The 1000L literal makes the product a long.
                    mTravelTime.setText(DateUtil.formatHoursMinutesDuring(report.getTravelTime() * 1000L));
                    mTravel.setText(String.valueOf(report.getMileage()));
                }
                // Runs even when data is empty, which clears the list while the header keeps its
                // values.
                getAdapter().setNewData(data);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenTravelReport report = (OpenTravelReport) adapter.getItem(position);
        if (report!=null){
            List<OpenTravelReport> details = report.getDetailList();
            // A null or empty detail list shows a notice dialog with only a confirm button and
            // opens nothing.
            if (details ==null||details.size()==0){
                new ConfirmDialog().setContent(R.string.text_obd_detail_list)
                        .setHiddenCancel(true).setConfirmTextResId(R.string.label_know)
                        .show(getSupportFragmentManager(),"empty");
                return;
            }
            // The details go to the next screen as JSON, with the row's name as that screen's
            // title.
            OBDReportDetailListActivity.launcherOBDDetail(this,details,report.getName());
        }
    }
}
