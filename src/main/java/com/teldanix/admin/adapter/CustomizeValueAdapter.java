/*
 * Lists plain strings, putting each one into the name view of its row.
 */
package com.teldanix.admin.adapter;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CustomizeValueAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CustomizeValueAdapter(List<String> data) {
        super(R.layout.adapter_customize_value, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row shows the string exactly as given, with no formatting.
        helper.setText(R.id.name, item);
    }
}
