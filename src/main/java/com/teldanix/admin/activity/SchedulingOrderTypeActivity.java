/*
 * Lists the order types for a use type passed as an int extra and returns the tapped one to the
 * caller. The list loads in onInitValue and again on each pull-down, and onResult replaces the
 * adapter's data. onItemClick puts the chosen item into the result intent and finishes.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingOrderTypeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListOrderTypeReq;
import com.work.api.open.model.ListOrderTypeResp;
import com.work.util.ToastUtil;

public class SchedulingOrderTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private SchedulingOrderTypeAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new SchedulingOrderTypeAdapter(null);
        // The activity itself receives item clicks, which end the screen with a result.
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        ListOrderTypeReq request = new ListOrderTypeReq();
        // When the caller passes no use type, 1 is used.
        request.setUseType(getIntent().getIntExtra(SchedulingOrderTypeActivity.class.getSimpleName(), 1));
        Cheoa.getSession().listOrderType(request, this);
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        super.onPullDownToRefresh(pullToRefreshBase);
        // A refresh asks for the same use type as the first load.
        ListOrderTypeReq request = new ListOrderTypeReq();
        request.setUseType(getIntent().getIntExtra(SchedulingOrderTypeActivity.class.getSimpleName(), 1));
        Cheoa.getSession().listOrderType(request, this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListOrderTypeResp) {
                mAdapter.setNewData(((ListOrderTypeResp) response).getData());
                // Paging is switched off again after every load, since each response carries the
                // full list.
                setMore(false);
            }
        } else {
            // A failed load keeps the current list and shows the server's message.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The item is returned under this class's simple name, the same key the use type came in
        // on, with result code 0.
        intent.putExtra(SchedulingOrderTypeActivity.class.getSimpleName(), mAdapter.getItem(position));
        setResult(0, intent);
        finish();
    }
}
