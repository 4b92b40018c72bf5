/*
 * Binds each string cell to its title view, showing the delete label in place of the text for the
 * "##" marker cell.
 */
package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;

import java.util.List;

/**
 * The cells of one work item; the "##" cell is its delete button.
 */
public class MaintenanceRepairerWorkItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MaintenanceRepairerWorkItemAdapter(List<String> data) {
        super(R.layout.adapter_maintenance_repairs_work_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The marker is compared by value, so any item whose text is "##" renders as the delete
        // cell.
        if ("##".equals(item)) {
            helper.setText(R.id.title, R.string.text_delete);
        } else {
            helper.setText(R.id.title, item);
        }
    }
}
