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
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListNoticeResp;
import com.work.api.open.model.client.OpenNotice;
import com.work.util.ToastUtil;

/**
 * Lets the user pick the SMS template that notifies a task's driver and hands it back under the
 * extra key "SmsModalActivity".
 */
public class SmsModalActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private final BaseQuickAdapter<OpenNotice, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<OpenNotice, BaseViewHolder>(R.layout.adapter_sms_modal, null) {
                @Override
                protected void convert(BaseViewHolder helper, OpenNotice item) {
                    helper.setText(R.id.name, item.getNoticeName());
                    helper.setText(R.id.content, item.getContent());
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
        Cheoa.getSession().listNotice(this);
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        Cheoa.getSession().listNotice(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        setResult(0, new Intent().putExtra(SmsModalActivity.class.getSimpleName(), mAdapter.getItem(position)));
        finish();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListNoticeResp) {
                mAdapter.setNewData(((ListNoticeResp) response).getData());
                setMore(false);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
