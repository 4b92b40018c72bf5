/*
 * Fills a pick list with the notice templates from the session. Each row shows the template's name
 * over its content, and getData takes the list out of a ListNoticeResp.
 */
package com.teldanix.admin.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListNoticeResp;
import com.work.api.open.model.client.OpenNotice;

import java.util.List;

/**
 * Lets the user pick the SMS template that notifies a task's driver and hands it back under the
 * extra key "SmsModalActivity".
 */
public class SmsModalActivity extends PickListActivity<OpenNotice> {

    @Override
    protected BaseQuickAdapter<OpenNotice, BaseViewHolder> createAdapter() {
        // Starts with no data; rows come from getData.
        return new BaseQuickAdapter<OpenNotice, BaseViewHolder>(R.layout.adapter_sms_modal, null) {
            @Override
            protected void convert(BaseViewHolder helper, OpenNotice item) {
                helper.setText(R.id.name, item.getNoticeName());
                helper.setText(R.id.content, item.getContent());
            }
        };
    }

    @Override
    protected void requestData() {
        Cheoa.getSession().listNotice(this);
    }

    @Override
    protected List<OpenNotice> getData(ResponseWork response) {
        // Null when the response is of another type.
        return response instanceof ListNoticeResp ? ((ListNoticeResp) response).getData() : null;
    }
}
