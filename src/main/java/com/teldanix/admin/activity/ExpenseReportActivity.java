/*
 * Fetches an income and expense report for the chosen date range and grouping, then splits the
 * answer. Its last row becomes seven total cells in a two-column header grid, and the other rows
 * become the report's list. The dates, report type and main adapter come from the base toolbar
 * class, whose header, reset and request hooks this class overrides.
 */
package com.teldanix.admin.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ExpenseReportAdapter;
import com.teldanix.admin.adapter.ExpenseReportHeaderAdapter;
import com.teldanix.admin.model.MenuParam;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetExpenseReportResp;
import com.work.api.open.model.GetTravelReportReq;
import com.work.api.open.model.client.OpenExpenseReport;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Income and expense of a date range by date, driver or vehicle: a row each with what is due, done
 * and open on both sides and the profit; the totals in the header.
 */
public class ExpenseReportActivity extends FloatToolbarActivity<ExpenseReportAdapter> {
    private ExpenseReportHeaderAdapter mHeaderAdapter;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Set after the base setup, so it replaces any title shown by then.
        setTitleName(R.string.activity_expense_report);
    }

    @Override
    protected View onHeaderView() {
        // Inflated with the refresh widget as parent only for layout params, and returned to the
        // caller to place.
        View header = LayoutInflater.from(this).inflate(R.layout.header_expense_report, getPullToRefreshBase(), false);
        RecyclerView cells = header.findViewById(R.id.recycler_view);
        // Two columns, so the seven total cells fill four rows, with one cell in the last.
        cells.setLayoutManager(new GridLayoutManager(this, 2));
        mHeaderAdapter = new ExpenseReportHeaderAdapter(null);
        cells.setAdapter(mHeaderAdapter);
        return header;
    }

    @Override
    protected void resetAdapter() {
        super.resetAdapter();
        // Clears the totals too, so a new request does not show the previous range's figures above
        // new rows.
        mHeaderAdapter.clear();
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The travel-report request type also carries the expense report's date range and
        // grouping.
        GetTravelReportReq req = new GetTravelReportReq();
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        req.setReportType(getReportType());
        Cheoa.getSession().getExpenseReport(req, this);
    }

    @Override
    protected List<MenuParam> getMenuParam() {
        List<MenuParam> types = new ArrayList<>();
        // Each entry pairs an unselected and a selected icon with a label and the code string 1, 2
        // or 3.
        types.add(new MenuParam(R.mipmap.type_date_n, R.mipmap.type_date_s, R.string.label_expense_report_type_1, "1"));
        types.add(new MenuParam(R.mipmap.type_driver_n, R.mipmap.type_driver_s, R.string.label_expense_report_type_2, "2"));
        types.add(new MenuParam(R.mipmap.type_cheliang_n, R.mipmap.type_cheliang_s, R.string.label_expense_report_type_3, "3"));
        return types;
    }

    @Override
    protected ExpenseReportAdapter onAdapter() {
        return new ExpenseReportAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            List<OpenExpenseReport> data = ((GetExpenseReportResp) response).getData();
            // the last row holds the totals for the header
            OpenExpenseReport total = data.remove(data.size() - 1);
            List<MenuParam> cells = new ArrayList<>();
            cells.add(new MenuParam(R.string.text_profit, total.getProfit()));
            cells.add(new MenuParam(R.string.text_receivable, total.getReceivable()));
            cells.add(new MenuParam(R.string.text_payable, total.getPayable()));
            cells.add(new MenuParam(R.string.text_received, total.getReceived()));
            cells.add(new MenuParam(R.string.text_paid, total.getPaid()));
            cells.add(new MenuParam(R.string.text_un_collect, total.getUncollected()));
            cells.add(new MenuParam(R.string.text_unpaid, total.getUnpaid()));
            // Header cells are set first, then the rows; both replace what was shown.
            mHeaderAdapter.setNewData(cells);
            getAdapter().setNewData(data);
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
