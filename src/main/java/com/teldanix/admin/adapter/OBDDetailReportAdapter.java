/*
 * Binds one trip per row into adapter_obd_detail_report, joining the start and end times with " ~
 * " and formatting the travel time through DateUtil.
 */
package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.DateUtil;
import com.work.api.open.model.client.OpenTravelReport;

import java.util.List;

/**
 * Rows of the trips of one report row: vehicle, start and end, mileage and travel time.
 */
public class OBDDetailReportAdapter extends BaseQuickAdapter<OpenTravelReport, BaseViewHolder> {

    public OBDDetailReportAdapter(List<OpenTravelReport> data) {
        super(R.layout.adapter_obd_detail_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenTravelReport item) {
        helper.setText(R.id.plate_no, item.getPlateNo());
        helper.setText(R.id.time, item.getStartTime() + " ~ " + item.getEndTime());
        // Mileage is shown as the plain String.valueOf text, with no rounding or unit.
        helper.setText(R.id.mileage, String.valueOf(item.getMileage()));
        // The travel time is scaled by 1000 before formatting, so 5400 becomes 5400000. The 1000L
        // literal keeps the multiplication in long arithmetic.
        helper.setText(R.id.duration, DateUtil.formatHoursMinutesDuring(item.getTravelTime() * 1000L));
    }
}
