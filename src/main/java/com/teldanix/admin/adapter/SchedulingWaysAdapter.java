/*
 * Binds each way name with the arrival date and time found at the same index in two lists that are
 * set separately from the data.
 */
package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;

import java.util.List;

/**
 * The ways a task passes by, each with its day and time of arrival when the route has them.
 */
public class SchedulingWaysAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Parallel to the data list: entry i belongs to way i. Either list may be null or shorter than
     * the data.
     */
    private List<String> mArrDates;
    private List<String> mArrTimes;

    public SchedulingWaysAdapter(List<String> data) {
        super(R.layout.adapter_scheduling_ways, data);
    }

    public void setArrDates(List<String> arrDates) {
        mArrDates = arrDates;
    }

    public void setArrTimes(List<String> arrTimes) {
        mArrTimes = arrTimes;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Data index of this row, with any header rows taken off.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        helper.setText(R.id.way_name, item);
        // A null or short list leaves the field empty instead of failing: with three ways and two
        // dates, the third way shows no date.
        helper.setText(R.id.way_date, mArrDates != null && position < mArrDates.size() ? mArrDates.get(position) : null);
        helper.setText(R.id.way_time, mArrTimes != null && position < mArrTimes.size() ? mArrTimes.get(position) : null);
    }
}
