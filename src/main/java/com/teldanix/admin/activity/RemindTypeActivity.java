package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.RemindTypeAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListRemindResp;
import com.work.api.open.model.client.OpenRemind;
import com.work.util.ToastUtil;

/**
 * 提醒类型: the company's reminder types; a tap returns the chosen one (an OpenRemind with its name)
 * under the extra named after this class.
 */
public class RemindTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private RemindTypeAdapter mAdapter;

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(mAdapter = new RemindTypeAdapter(null));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setMore(false);
        showProgressLoading();
        Cheoa.getSession().listRemindType(this);
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenRemind type = mAdapter.getItem(position);
        if (type != null) {
            setResult(0, new Intent().putExtra(RemindTypeActivity.class.getSimpleName(), type));
            finish();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListRemindResp) {
                mAdapter.setNewData(((ListRemindResp) response).getData());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
