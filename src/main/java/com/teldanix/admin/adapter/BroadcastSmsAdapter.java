/*
 * Binds one sent broadcast SMS task into a row: name, creation time as month-day hour:minute,
 * template name, content, and the receiver count.
 */
package com.teldanix.admin.adapter;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenTask;
import com.work.util.StringUtils;

import java.util.List;

public class BroadcastSmsAdapter extends BaseQuickAdapter<OpenTask, BaseViewHolder> {
    public BroadcastSmsAdapter(List<OpenTask> data) {
        super(R.layout.adapter_broadcast_sms, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenTask item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.date, DateUtil.getMM_DD_HH_mm(item.getGmtCreated()));
        helper.setText(R.id.template, item.getTemplateName());
        helper.setText(R.id.content, item.getContent());
        // The receiver count is highlighted in blue inside its formatted label.
        helper.setText(R.id.receiver, StringUtils.getTextHighlight(getContext().getResources().getString(R.string.text_broadcast_sms_receiver, item.getReceiverCount()),
                item.getReceiverCount(), ContextCompat.getColor(getContext(), R.color.color_2da0f0)));
    }
}
