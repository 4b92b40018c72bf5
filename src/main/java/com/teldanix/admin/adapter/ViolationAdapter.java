/*
 * Binds one OpenViolation per row: the act, date and area, one combined points-and-money line, and
 * a handled label.
 */
package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenViolation;

import java.util.List;

/**
 * Violations: what was done, when and where, the points and the fine, and whether it is handled.
 */
public class ViolationAdapter extends BaseQuickAdapter<OpenViolation, BaseViewHolder> {

    public ViolationAdapter(List<OpenViolation> data) {
        super(R.layout.adapter_violation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenViolation item) {
        helper.setText(R.id.act, item.getAct());
        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.area, item.getArea());
        // The points value from getFen is turned into a string and formatted together with the
        // money into a single string resource.
        helper.setText(R.id.fen_money, mContext.getString(R.string.text_violation_sum_title, String.valueOf(item.getFen()), item.getMoney()));
        // A handled value of "1" picks the first label; null or any other value picks the second.
        helper.setText(R.id.handled, "1".equals(item.getHandled()) ? R.string.label_violation_report_type_1 : R.string.label_violation_report_type_2);
    }
}
