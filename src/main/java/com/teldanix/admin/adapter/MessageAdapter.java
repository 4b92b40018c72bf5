/*
 * Binds one OpenMessage per row into adapter_message, showing the gmtCreated text as received,
 * without any date formatting.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenMessage;

import java.util.List;

/**
 * Rows of the inbox: title, time and content, with a dot while the message is unread.
 */
public class MessageAdapter extends BaseQuickAdapter<OpenMessage, BaseViewHolder> {

    public MessageAdapter(List<OpenMessage> data) {
        super(R.layout.adapter_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMessage item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.date_time, item.getGmtCreated());
        helper.setText(R.id.content, item.getContent());
        // The dot is visible only when hasRead is exactly 1; every other value, 0 included, hides
        // it.
        helper.getView(R.id.unread).setVisibility(item.getHasRead() == 1 ? View.VISIBLE : View.GONE);
    }
}
