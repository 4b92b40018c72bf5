/*
 * Lists, for the date range picked in the shared report header, each vehicle's expenses by type
 * and its profit, loaded from the server by getExpenseSynthesizeReport. The base class drives the
 * flow: it calls requestData, and the response comes back to onResult, which either fills the
 * adapter or shows a toast.
 */
package com.teldanix.admin.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ExpenseSynthesizeReportAdapter;
import com.teldanix.admin.model.MenuParam;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetExpenseReportResp;
import com.work.api.open.model.GetTravelReportReq;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * Each vehicle's amount of every expense type within a date range, and its profit.
 */
public class ExpenseSynthesizeReportActivity extends FloatToolbarActivity<ExpenseSynthesizeReportAdapter> {

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.activity_expense_synthesize_report);
    }

    @Override
    protected View onHeaderView() {
        // Inflated against the pull-to-refresh view without attaching it, so it takes that
        // parent's layout params; the base class places it.
        View header = LayoutInflater.from(this).inflate(R.layout.header_report_date, getPullToRefreshBase(), false);
        // one kind of report: no type to choose
        header.findViewById(R.id.report_type).setVisibility(View.GONE);
        return header;
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Only the header's date range is sent; no report type is set on this request.
        GetTravelReportReq req = new GetTravelReportReq();
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        Cheoa.getSession().getExpenseSynthesizeReport(req, this);
    }

    @Override
    protected List<MenuParam> getMenuParam() {
        // No type menu is built, since this report has one kind.
        return null;
    }

    @Override
    protected ExpenseSynthesizeReportAdapter onAdapter() {
        // Starts with no rows; onResult fills it.
        return new ExpenseSynthesizeReportAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // A new response replaces all rows; on failure the rows already shown stay.
            getAdapter().setNewData(((GetExpenseReportResp) response).getData());
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
