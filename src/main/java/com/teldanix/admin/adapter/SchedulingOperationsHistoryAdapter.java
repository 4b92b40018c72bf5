/*
 * Binds one OpenHistory entry per row: its content, the user's name and the gmtCreated time, each
 * shown as the server sent it.
 */
package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenHistory;

import java.util.List;

/**
 * A dispatch task's operation log: what was done, by whom and when.
 */
public class SchedulingOperationsHistoryAdapter extends BaseQuickAdapter<OpenHistory, BaseViewHolder> {

    public SchedulingOperationsHistoryAdapter(List<OpenHistory> data) {
        super(R.layout.adapter_scheduling_operations_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenHistory item) {
        helper.setText(R.id.content, item.getContent());
        helper.setText(R.id.username, item.getUserName());
        helper.setText(R.id.time, item.getGmtCreated());
    }
}
