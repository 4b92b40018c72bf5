/*
 * Shows leave or check-in report rows in one of two layouts chosen by reportType. For "1" a row
 * shows the name and a highlighted phone line and hides the applicant and date range. For any
 * other value it shows the formatted date, the applicant, the leave type and the start-to-end
 * range. Both layouts end with a highlighted day count.
 */
package com.teldanix.admin.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenLeave;
import com.work.util.StringUtils;

import java.util.List;

/**
 * 上报请假 列表
 */
public class LeaveReportAdapter extends BaseQuickAdapter<OpenLeave, BaseViewHolder> {

    /**
     * Defaults to "2", the leave layout; only the exact string "1" selects the phone-report
     * layout.
     */
    private String reportType="2";

    public LeaveReportAdapter(List<OpenLeave> data) {
        super(R.layout.adapter_leave_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenLeave item) {
        TextView tvUserName=helper.getView(R.id.username);
        TextView tvData=helper.getView(R.id.date_time);

        // The constant goes first, so a null type set through setReportType falls to the leave
        // layout.
        if ("1".equals(reportType)) {
            helper.setText(R.id.date,item.getName());
            // 打卡简报时 不显示name 和 请假日期
            tvUserName.setVisibility(View.GONE);
            tvData.setVisibility(View.GONE);
            // The phone number is the highlight target, so only that part of the label is drawn in
            // color_333333.
            helper.setText(R.id.leave_type, StringUtils.getTextHighlight(getContext().getString(R.string.label_phone_report, item.getPhone()), item.getPhone(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        } else {
            helper.setText(R.id.date, DateUtil.getYYYY_MM_DD(item.getDate()));
            // Both branches set these two views' visibility, because a row recycled from the other
            // layout would otherwise keep its hidden or shown state.
            tvUserName.setVisibility(View.VISIBLE);
            String userName = getContext().getString(R.string.text_applicant_name, item.getUserName());
            tvUserName.setText(StringUtils.getTextHighlight(userName, item.getUserName(), ContextCompat.getColor(getContext(), R.color.color_333333)));
            String leaveType = getContext().getString(R.string.text_type_value, item.getLeaveTypeName());
            helper.setText(R.id.leave_type, StringUtils.getTextHighlight(leaveType, item.getLeaveTypeName(), ContextCompat.getColor(getContext(), R.color.color_333333)));

            // Start and end dates are cut to month-day by DateUtil.getMM_dd and joined by the
            // range string resource.
            String beginDate=DateUtil.getMM_dd(item.getStartDate());
            String endDate=DateUtil.getMM_dd(item.getEndDate());
            String dataTime=getContext().getString(R.string.text_range_lng_lat_date,beginDate,endDate);
            tvData.setVisibility(View.VISIBLE);
            tvData.setText(dataTime);
        }

        // Shown in both layouts, with the day value itself highlighted inside the sentence.
        helper.setText(R.id.days, StringUtils.getTextHighlight(getContext().getString(R.string.text_days_value, item.getDays()), item.getDays(), ContextCompat.getColor(getContext(), R.color.color_333333)));
    }

    /**
     * Does not rebind rows; set it before data arrives or refresh the list afterwards.
     */
    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
