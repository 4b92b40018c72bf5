/*
 * Binds one OpenOrderType per row: a one-character badge and the full type name.
 */
package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenOrderType;

import java.util.List;

/**
 * Order types, each after a badge with the first letter of its name.
 */
public class SchedulingOrderTypeAdapter extends BaseQuickAdapter<OpenOrderType, BaseViewHolder> {

    public SchedulingOrderTypeAdapter(List<OpenOrderType> data) {
        super(R.layout.adapter_scheduling_order_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenOrderType item) {
        String name = item.getTypeName();
        // The badge takes the name's first character, so a name starting with "K" shows "K". A
        // null or empty name gives an empty badge and never reaches substring.
        helper.setText(R.id.short_name, name == null || name.isEmpty() ? "" : name.substring(0, 1));
        helper.setText(R.id.type_name, name);
    }
}
