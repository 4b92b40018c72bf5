package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.DateUtil;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

/**
 * The tasks of one driver or vehicle on the board's day: times, stops and status; a task that
 * began on another day shows its start day.
 */
public class SchedulingItemAdapter extends BaseQuickAdapter<OpenScheduling, BaseViewHolder> {
    private String mDate;

    public SchedulingItemAdapter(List<OpenScheduling> data) {
        super(R.layout.adapter_scheduling_item, data);
    }

    public void setDate(String date) {
        mDate = date;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {
        String start = item.getStartTime();
        if (mDate != null && !mDate.equals(item.getStartDate())) {
            start = DateUtil.getMM_dd(item.getStartDate()) + " " + start;
        }
        helper.setText(R.id.time, start + " - " + item.getEndTime());
        helper.setText(R.id.route, item.getStartStop() + " - " + item.getEndStop());
        helper.setText(R.id.status, SchedulingTaskAdapterDriverAdapter.getStatus(item.getSchedulingStatus()));
    }
}
