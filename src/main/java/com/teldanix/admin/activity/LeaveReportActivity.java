/*
 * Lists drivers' leaves for the date range in the shared report header, either one row per leave
 * or days of leave per person, from the server's listLeave call. The header label and the menu
 * offer the two type codes; requestData sends the current type and tells the adapter, and onResult
 * fills the list or shows a toast.
 */
package com.teldanix.admin.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.LeaveReportAdapter;
import com.teldanix.admin.model.MenuParam;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetTravelReportReq;
import com.work.api.open.model.ListLeaveResp;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The drivers' leaves within a date range: each leave ("2"), or the days of leave of each person
 * ("1").
 */
public class LeaveReportActivity extends FloatToolbarActivity<LeaveReportAdapter> {

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.activity_leave_report);
    }

    @Override
    protected View onHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_report_date, getPullToRefreshBase(), false);
        ((TextView) header.findViewById(R.id.report_type)).setText(R.string.label_leave_report_type_2);
        return header;
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Set before the request so the adapter already knows which type the coming rows belong
        // to.
        getAdapter().setReportType(getReportType());
        GetTravelReportReq req = new GetTravelReportReq();
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        // Unlike the expense report, this request also carries the report type.
        req.setReportType(getReportType());
        Cheoa.getSession().listLeave(req, this);
    }

    @Override
    protected List<MenuParam> getMenuParam() {
        List<MenuParam> types = new ArrayList<>();
        // Each entry holds an unselected icon, a selected icon, a label and its type code.
        types.add(new MenuParam(R.mipmap.type_date_n, R.mipmap.type_date_s, R.string.label_leave_report_type_2, "2"));
        types.add(new MenuParam(R.mipmap.type_driver_n, R.mipmap.type_driver_s, R.string.label_leave_report_type_1, "1"));
        return types;
    }

    @Override
    protected LeaveReportAdapter onAdapter() {
        return new LeaveReportAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Replaces all rows; on failure the rows already shown remain.
            getAdapter().setNewData(((ListLeaveResp) response).getData());
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
