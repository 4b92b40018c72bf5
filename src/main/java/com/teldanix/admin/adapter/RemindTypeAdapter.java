/*
 * Shows each reminder as a row holding only its name, using the adapter_remind_type layout and the
 * list given to the constructor.
 */
package com.teldanix.admin.adapter;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenRemind;

import java.util.List;

public class RemindTypeAdapter extends BaseQuickAdapter<OpenRemind, BaseViewHolder> {

    public RemindTypeAdapter(List<OpenRemind> data) {
        super(R.layout.adapter_remind_type, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OpenRemind item) {
        helper.setText(R.id.name, item.getName());
    }
}
