/*
 * Shows violation statistics per vehicle for a date range and a handled filter, with summary
 * totals in a header and list rows that expand to show one vehicle's violations.
 * FloatToolbarActivity supplies the dates, the selected filter and the list. requestData sends a
 * groupByVehicle request, and onResult fills the header and list from the reply. Tapping a
 * collapsed row sends a listViolation request carrying that row's item and adapter position;
 * onResult then attaches the returned violations to the item and refreshes only that row. Tapping
 * an expanded row clears its violations, and resetAdapter sets the header back to zeros.
 */
package com.teldanix.admin.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ViolationReportAdapter;
import com.teldanix.admin.model.MenuParam;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GroupByVehicleReq;
import com.work.api.open.model.GroupByVehicleResp;
import com.work.api.open.model.ListViolationReq;
import com.work.api.open.model.ListViolationResp;
import com.work.api.open.model.client.OpenGroupViolation;
import com.work.api.open.model.client.OpenViolation;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 违章统计收费报告
 */
public class ViolationReportActivity extends FloatToolbarActivity<ViolationReportAdapter>
        implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Header views assigned in onHeaderView; resetAdapter and onResult write to them, so the
     * header must be built before either runs.
     */
    private TextView mTotal, mHandled, mNotHandled, mSumTitle;

    @Override
    public void onInitValue() throws Exception {
        //默认去年开始时间
        Calendar calendar = Calendar.getInstance();
        // The default start date is one year before today.
        calendar.add(Calendar.YEAR, -1);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from zero, so adding one gives 1 to 12; a month of 3 is padded to
        // "03", and days are padded the same way.
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr;
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr;
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = String.valueOf(day);
        }

        mStartDate.setText(getResources().getString(R.string.text_expense_report_date, year, monthStr, dayStr));

        super.onInitValue();

        setTitleName(R.string.label_violation_report);
    }

    @Override
    protected void requestData() {
        super.requestData();
        GroupByVehicleReq groupByVehicleReq = new GroupByVehicleReq();
        groupByVehicleReq.setFromDate(getStartDate());
        groupByVehicleReq.setToDate(getEndDate());
        // The filter value is one of the codes listed in getMenuParam.
        groupByVehicleReq.setHandled(getReportType());
        // This activity is the callback, so the reply arrives in onResult as a GroupByVehicleResp.
        Cheoa.getSession().groupByVehicle(groupByVehicleReq, this);
    }

    @Override
    protected View onHeaderView() {
        // The header is inflated against the pull-to-refresh container without being attached, so
        // it takes its layout params from that container while the list adds it itself.
        View headView = LayoutInflater.from(this).inflate(R.layout.header_violation_report, getPullToRefreshBase(), false);
        mTotal = headView.findViewById(R.id.total);
        mHandled = headView.findViewById(R.id.handled);
        mNotHandled = headView.findViewById(R.id.not_handled);
        mSumTitle = headView.findViewById(R.id.sum_title);
        return headView;
    }

    @Override
    protected List<MenuParam> getMenuParam() {
        List<MenuParam> menuParams = new ArrayList<>();
        // The filter choices and the codes sent as handled are "3" for all, then "2" and "1"; the
        // order of the list is the order of the menu.
        menuParams.add(new MenuParam(R.string.label_expense_settled_all, "3"));
        menuParams.add(new MenuParam(R.string.label_violation_report_type_2, "2"));
        menuParams.add(new MenuParam(R.string.label_violation_report_type_1, "1"));
        return menuParams;
    }

    @Override
    protected ViolationReportAdapter onAdapter() {
        ViolationReportAdapter adapter = new ViolationReportAdapter(null);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void resetAdapter() {
        super.resetAdapter();
        mTotal.setText("0");
        mHandled.setText("0");
        mNotHandled.setText("0");

        // Fills the two slots of the sum title with zeros; onResult fills the same slots from the
        // summary entry.
        mSumTitle.setText(getString(R.string.text_violation_sum_title, String.valueOf(0), String.valueOf(0)));
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        ViolationReportAdapter adapter = getAdapter();
        OpenGroupViolation item = adapter.getItem(position);
        if (item == null) return;
        // A non-empty violation list marks the row as expanded, so a tap collapses it locally
        // without any request.
        if (item.getViolations() != null && item.getViolations().size() != 0) {
            //收起item
            item.setViolations(null);
            // Adapter positions are offset by one because of the header view, so row position
            // sits at position + 1.
            adapter.notifyItemChanged(position + 1);
            return;
        }
        //展开item
        ListViolationReq listViolationReq = new ListViolationReq();
        listViolationReq.setFromDate(getStartDate());
        listViolationReq.setToDate(getEndDate());
        listViolationReq.setHandled(getReportType());
        listViolationReq.setVehicleId(item.getVehicleId());
        showProgressLoading(false, false);
        // The item and position + 1 travel with the request as position params 0 and 1, so
        // onResult can attach the violations and refresh that exact row.
        Cheoa.getSession().listViolation(listViolationReq, this, item, position + 1);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GroupByVehicleResp) {
                //统计数据
                List<OpenGroupViolation> openGroupViolations = ((GroupByVehicleResp) response).getData();
                // The last entry of the reply is the summary, not a vehicle. It is removed from
                // the list and its totals fill the header; with three entries, the third fills the
                // header and two rows are listed.
                if (openGroupViolations.size() > 0) {
                    OpenGroupViolation openGroupViolation = openGroupViolations.remove(openGroupViolations.size() - 1);
                    mTotal.setText(openGroupViolation.getTotal());
                    //设置统计项目
                    mSumTitle.setText(getString(R.string.text_violation_sum_title, openGroupViolation.getSumFen(), openGroupViolation.getSumMoney()));

                    mHandled.setText(String.valueOf(openGroupViolation.getHandled()));
                    mNotHandled.setText(String.valueOf(openGroupViolation.getNotHandled()));
                }
                // The list is replaced even when the reply is empty; in that case the header is
                // not changed here.
                getAdapter().setNewData(openGroupViolations);
            } else if (response instanceof ListViolationResp) {
                List<OpenViolation> openViolations = ((ListViolationResp) response).getData();
                OpenGroupViolation openGroupViolation = (OpenGroupViolation) response.getPositionParams(0);

                // An empty violation list leaves the row collapsed, so the next tap sends the
                // request again.
                if (openGroupViolation != null && openViolations.size() > 0) {
                    //展开
                    openGroupViolation.setViolations(openViolations);
                    int position = (int) response.getPositionParams(1);
                    getAdapter().notifyItemChanged(position);
                }
            }
        } else {
            // A failed reply of either kind shows the server message as a warning and changes
            // nothing else.
            ToastUtil.warning(this, response.getMessage());
        }

    }
}
