/*
 * Binds stop entries for StickyRecyclerAdapter, labelling each row with the manufacturer name when
 * one is present and otherwise with the stop name.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenStop;

import java.util.List;

public class ListStopAdapter extends StickyRecyclerAdapter<OpenStop> {

    public ListStopAdapter(List<OpenStop> data) {
        super(R.layout.adapter_list_stop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenStop item) {
        if (!TextUtils.isEmpty(item.getManufactorName())) {
            helper.setText(R.id.name, item.getManufactorName());
        } else {
            helper.setText(R.id.name, item.getStopName());
        }
    }
}
