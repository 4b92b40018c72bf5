package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.DateUtil;
import com.work.api.open.model.client.OpenTravelReport;

import java.util.List;

/**
 * Rows of the OBD trip report: the group's name (a date, driver or vehicle) with its mileage,
 * travel time and fuel.
 */
public class OBDReportAdapter extends BaseQuickAdapter<OpenTravelReport, BaseViewHolder> {

    public OBDReportAdapter(List<OpenTravelReport> data) {
        super(R.layout.adapter_obd_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenTravelReport item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.mileage, String.valueOf(item.getMileage()));
        helper.setText(R.id.duration, DateUtil.formatHoursMinutesDuring(item.getTravelTime() * 1000L));
        helper.setText(R.id.oil, item.getTotTravelOilCost());
        helper.setText(R.id.oil_per_100, item.getAvgTravelOilCost());
    }
}
