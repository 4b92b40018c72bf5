package com.teldanix.admin.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.adapter.RemindTypeAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListRemindResp;
import com.work.api.open.model.client.OpenRemind;

import java.util.List;

/**
 * 提醒类型: the company's reminder types; a tap returns the chosen one (an OpenRemind with its name)
 * under the extra named after this class.
 */
public class RemindTypeActivity extends PickListActivity<OpenRemind> {

    @Override
    protected BaseQuickAdapter<OpenRemind, BaseViewHolder> createAdapter() {
        return new RemindTypeAdapter(null);
    }

    @Override
    protected void requestData() {
        // Types are asked for without a keyword, so every type comes back.
        Cheoa.getSession().listRemindType(this);
    }

    @Override
    protected List<OpenRemind> getData(ResponseWork response) {
        // Types arrive as a ListRemindResp. Any other answer keeps the rows shown.
        return response instanceof ListRemindResp ? ((ListRemindResp) response).getData() : null;
    }

    @Override
    public boolean isPullDownLoad() {
        // Pull down is off, so the types are loaded once, in PickListActivity.onInitValue.
        return false;
    }
}
