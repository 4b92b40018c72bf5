package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingOrderTypeAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListOrderTypeResp;
import com.work.api.open.model.client.OpenOrderType;
import com.work.util.ToastUtil;

/**
 * Lets the user pick how a task is assigned and hands the assign type back under the extra key
 * "SchedulingAssignTypeActivity".
 */
public class SchedulingAssignTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private final SchedulingOrderTypeAdapter mAdapter = new SchedulingOrderTypeAdapter(null) {
        @Override
        protected void convert(BaseViewHolder helper, OpenOrderType item) {
            helper.getView(R.id.short_name).setVisibility(View.GONE);
            helper.setText(R.id.type_name, item.getName());
        }
    };

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mAdapter.setOnItemClickListener(this);
        getRecyclerView().setAdapter(mAdapter);
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        Cheoa.getSession().listSchAssignTypes(this);
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        Cheoa.getSession().listSchAssignTypes(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        setResult(0, new Intent().putExtra(SchedulingAssignTypeActivity.class.getSimpleName(), mAdapter.getItem(position)));
        finish();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListOrderTypeResp) {
                mAdapter.setNewData(((ListOrderTypeResp) response).getData());
                setMore(false);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
