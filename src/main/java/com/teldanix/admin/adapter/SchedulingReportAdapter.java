/*
 * Binds one OpenSchedulingReport per row. The report type set through setReportType decides which
 * of two count layouts is visible.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenSchedulingReport;

import java.util.List;

/**
 * Rows of the dispatch report: for the execution reports (5, 6) the executed and unexecuted tasks,
 * for the others the total, without driver, not notified and executed.
 */
public class SchedulingReportAdapter extends BaseQuickAdapter<OpenSchedulingReport, BaseViewHolder> {
    /**
     * Report type code as a string; null or any code other than "5" and "6" selects the general
     * counts layout.
     */
    private String mReportType;

    public SchedulingReportAdapter(List<OpenSchedulingReport> data) {
        super(R.layout.adapter_scheduling_report, data);
    }

    public void setReportType(String reportType) {
        mReportType = reportType;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenSchedulingReport item) {
        // For example, type "5" hides counts_layout and shows un_executed_layout, while type "1"
        // does the reverse.
        boolean execution = "5".equals(mReportType) || "6".equals(mReportType);
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.total, item.getTotal());
        helper.getView(R.id.counts_layout).setVisibility(execution ? View.GONE : View.VISIBLE);
        // Every count is written whatever the type; only the visibility of the containing layouts
        // differs.
        helper.setText(R.id.no_driver, item.getNoDriver());
        helper.setText(R.id.no_notice, item.getNoNotice());
        helper.setText(R.id.executed, item.getExecuted());
        helper.getView(R.id.un_executed_layout).setVisibility(execution ? View.VISIBLE : View.GONE);
        helper.setText(R.id.un_executed, item.getUnExecuted());
    }
}
