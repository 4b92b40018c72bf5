/*
 * Fills a pick list with the scheduling assign types. requestData asks the session for them,
 * getData takes the list out of the answer, and the adapter shows each type by its name alone.
 */
package com.teldanix.admin.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingOrderTypeAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListOrderTypeResp;
import com.work.api.open.model.client.OpenOrderType;

import java.util.List;

/**
 * Lets the user pick how a task is assigned and hands the assign type back under the extra key
 * "SchedulingAssignTypeActivity".
 */
public class SchedulingAssignTypeActivity extends PickListActivity<OpenOrderType> {

    @Override
    protected BaseQuickAdapter<OpenOrderType, BaseViewHolder> createAdapter() {
        // Reuses the order type adapter, starting with no data, but shows only the type name and
        // hides the short name view.
        return new SchedulingOrderTypeAdapter(null) {
            @Override
            protected void convert(BaseViewHolder helper, OpenOrderType item) {
                helper.getView(R.id.short_name).setVisibility(View.GONE);
                helper.setText(R.id.type_name, item.getName());
            }
        };
    }

    @Override
    protected void requestData() {
        Cheoa.getSession().listSchAssignTypes(this);
    }

    @Override
    protected List<OpenOrderType> getData(ResponseWork response) {
        // Any other response type yields null rather than a list.
        return response instanceof ListOrderTypeResp ? ((ListOrderTypeResp) response).getData() : null;
    }
}
