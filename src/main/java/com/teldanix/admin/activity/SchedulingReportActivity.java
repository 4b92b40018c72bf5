/*
 * Shows a scheduling report for the chosen date range and report type. The screen has a header of
 * four value and label pairs above a list of rows. requestData sends the range and type to the
 * session. onResult treats the last element of the returned list as the summary, fills the header
 * from it, and hands the remaining rows to the adapter together with the report type. The header
 * views are bound in onHeaderView, so that must run before resetAdapter or onResult touches them.
 */
package com.teldanix.admin.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingReportAdapter;
import com.teldanix.admin.model.MenuParam;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingReportReq;
import com.work.api.open.model.GetSchedulingReportResp;
import com.work.api.open.model.client.OpenSchedulingReport;
import com.work.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SchedulingReportActivity extends FloatToolbarActivity<SchedulingReportAdapter> {
    /**
     * Formats a ratio as a percentage with two decimals, so 0.75 becomes 75.00%; being static, one
     * instance serves every screen of this class.
     */
    private static DecimalFormat df = new DecimalFormat("0.00%");
    private TextView mScheduling;
    private TextView mLabelScheduling;
    private TextView mNoDriver;
    private TextView mLabelNoDriver;
    private TextView mNoNotice;
    private TextView mLabelNoNotice;
    private TextView mExecute;
    private TextView mLabelExecute;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.activity_scheduling_report);
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Dates and report type are read at call time from inherited state, so each request
        // reflects whatever range and menu entry are selected now.
        GetSchedulingReportReq req = new GetSchedulingReportReq();
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        req.setReportType(getReportType());
        Cheoa.getSession().getSchedulingReport(req,this);
    }

    @Override
    protected void resetAdapter() {
        super.resetAdapter();
        // Zeroes the header values while the list is cleared, so figures from the previous report
        // don't stay on screen during a reload; the labels keep their last text.
        mScheduling.setText("0");
        mNoDriver.setText("0");
        mNoNotice.setText("0");
        mExecute.setText("0");
    }

    @Override
    protected View onHeaderView() {
        // Inflated with the pull-to-refresh view as parent for layout params but not attached
        // (false); the inherited code decides where the returned header goes.
        View headerRoot = LayoutInflater.from(this).inflate(R.layout.header_scheduling_report, getPullToRefreshBase(), false);
        mScheduling = headerRoot.findViewById(R.id.scheduling);
        mLabelScheduling = headerRoot.findViewById(R.id.label_scheduling);
        mNoDriver = headerRoot.findViewById(R.id.no_driver);
        mLabelNoDriver =headerRoot.findViewById( R.id.label_no_driver);
        mNoNotice = headerRoot.findViewById(R.id.no_notice);
        mLabelNoNotice = headerRoot.findViewById(R.id.label_no_notice);
        mExecute = headerRoot.findViewById(R.id.executed);
        mLabelExecute =headerRoot. findViewById(R.id.label_executed);
        return headerRoot;
    }

    @Override
    protected List<MenuParam> getMenuParam() {
        // Each entry pairs a title with the value later returned by getReportType, and the list
        // order is the display order. "5" and "6" select the percentage layout in onResult; any
        // other value uses the plain count layout.
        List<MenuParam> menuParams = new ArrayList<>();
        menuParams.add(new MenuParam(R.string.label_scheduling_report_type_5, "5"));
        menuParams.add(new MenuParam(R.string.label_scheduling_report_type_6, "6"));
        menuParams.add(new MenuParam(R.string.label_expense_report_type_1, "1"));
        menuParams.add(new MenuParam(R.string.label_expense_report_type_2, "2"));
        menuParams.add(new MenuParam(R.string.label_expense_report_type_3, "3"));
        menuParams.add(new MenuParam(R.string.label_expense_report_type_4, "4"));
        return menuParams;
    }


    @Override
    protected SchedulingReportAdapter onAdapter() {
        return new SchedulingReportAdapter(null);
    }


    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if(response.isSuccess()){
            if(response instanceof GetSchedulingReportResp){
                List<OpenSchedulingReport> data = ((GetSchedulingReportResp)response).getData();

                // On an empty list no summary is taken, so the header keeps its zeroed values and
                // the adapter receives the empty list.
                if(data.size()>0) {
                    // The last row is removed rather than read, so the summary never appears among
                    // the list rows; 8 rows returned give a 7-row list plus the header summary.
                    OpenSchedulingReport summary = data.remove(data.size() - 1);

                    if ("6".equals(getReportType())) {
                        String unExecuted = summary.getUnExecuted();
                        String executed = summary.getExecuted();
                        // Both counts must be numeric strings. Otherwise parseInt throws
                        // NumberFormatException, which leaves onResult before any header view or
                        // the adapter is updated.
                        int unExecutedCount = Integer.parseInt(unExecuted);
                        int executedCount = Integer.parseInt(executed);
                        // Adding 0d makes this floating-point division. For example, 3 executed
                        // and 1 unexecuted gives 3 / 4 = 75.00%; no entries give 0.00%.
                        String format = df.format(unExecutedCount + executedCount == 0 ? 0 : (executedCount+0d) / (unExecutedCount + executedCount+0d));

                        // The first slot shows the sum, and that sum is also the percentage's
                        // denominator: 1 unexecuted and 3 executed show 4 here and 75.00% below.
                        mNoDriver.setText(String.valueOf(unExecutedCount + executedCount));
                        mLabelNoDriver.setText(R.string.label_scheduling_6_1);

                        mNoNotice.setText(unExecuted);
                        mLabelNoNotice.setText(R.string.label_scheduling_6_2);

                        mExecute.setText(executed);
                        mLabelExecute.setText(R.string.label_scheduling_6_3);

                        mScheduling.setText(format);
                        mLabelScheduling.setText(R.string.label_percentage);
                    } else if ("5".equals(getReportType())) {
                        String unExecuted = summary.getUnExecuted();
                        String executed = summary.getExecuted();

                        int unExecutedCount = Integer.parseInt(unExecuted);
                        int executedCount = Integer.parseInt(executed);
                        String format = df.format(unExecutedCount + executedCount == 0 ? 0 : (executedCount+0d) / (unExecutedCount + executedCount+0d));

                        mNoDriver.setText(String.valueOf(unExecutedCount + executedCount));
                        mLabelNoDriver.setText(R.string.label_scheduling_5_1);

                        mNoNotice.setText(unExecuted);
                        mLabelNoNotice.setText(R.string.label_scheduling_5_2);

                        mExecute.setText(executed);
                        mLabelExecute.setText(R.string.label_scheduling_5_3);

                        mScheduling.setText(format);
                        mLabelScheduling.setText(R.string.label_percentage);
                    } else {
                        // Other report types show the summary's strings as received, with no
                        // parsing and no percentage.
                        mNoDriver.setText(summary.getNoDriver());
                        mLabelNoDriver.setText(R.string.label_scheduling_report_type_1);

                        mNoNotice.setText(summary.getNoNotice());
                        mLabelNoNotice.setText(R.string.label_scheduling_report_type_2);

                        mExecute.setText(summary.getExecuted());
                        mLabelExecute.setText(R.string.label_scheduling_report_type_3);

                        mScheduling.setText(summary.getTotal());
                        mLabelScheduling.setText(R.string.label_scheduling_report_total);
                    }
                }
                // The report type is set before the data, so new rows are bound against the
                // current type.
                getAdapter().setReportType(getReportType());
                getAdapter().setNewData(data);
            }
        }else {
            // On failure the list and header keep their previous contents and only a warning with
            // the server message is shown.
            ToastUtil.warning(this,response.getMessage());
        }
    }

}
