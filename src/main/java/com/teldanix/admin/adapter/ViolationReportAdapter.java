/*
 * Binds one OpenGroupViolation per row and nests a ViolationAdapter list inside it for the group's
 * own violations.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenGroupViolation;

import java.util.List;

/**
 * Rows of the violation report: a vehicle's plate, its count of violations, their points and
 * fines; an expanded row also lists the violations.
 */
public class ViolationReportAdapter extends BaseQuickAdapter<OpenGroupViolation, BaseViewHolder> {

    public ViolationReportAdapter(List<OpenGroupViolation> data) {
        super(R.layout.adapter_violation_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenGroupViolation item) {
        helper.setText(R.id.plate_no, item.getPlateNo());
        // The total arrives as a string and is parsed to an int for the count string; a
        // non-numeric or null total throws while the row binds.
        helper.setText(R.id.total, mContext.getString(R.string.text_violation_count, Integer.parseInt(item.getTotal())));
        helper.setText(R.id.sum_title, mContext.getString(R.string.text_violation_sum_title, String.valueOf(item.getSumFen()), item.getSumMoney()));
        RecyclerView violations = helper.getView(R.id.violation_view);
        // A null list hides the nested view, while an empty list still shows it with no rows.
        violations.setVisibility(item.getViolations() == null ? View.GONE : View.VISIBLE);
        if (item.getViolations() != null) {
            // A new layout manager and adapter are set each time the row binds, so a recycled row
            // never keeps another group's violations.
            violations.setLayoutManager(new LinearLayoutManager(mContext));
            violations.setAdapter(new ViolationAdapter(item.getViolations()));
        }
    }
}
