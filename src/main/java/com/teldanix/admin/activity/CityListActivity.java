/*
 * Shows a pull-to-refresh list of cities from the session's listCity call and returns the tapped
 * city to the caller. The first load and every pull-down send the same request. Each successful
 * response replaces the adapter's whole list. Load-more is switched off, so the list is never
 * paged.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CityListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListOrderTypeResp;
import com.work.util.ToastUtil;

public class CityListActivity extends BaseActivity implements  BaseQuickAdapter.OnItemClickListener {

    private CityListAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        // The adapter starts with no data until the first response arrives.
        mAdapter = new CityListAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        Cheoa.getSession().listCity(this);
        // Load-more is switched off straight after the request is sent, and onResult switches it
        // off again after each reload.
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshBase) {
        super.onPullDownToRefresh(refreshBase);
        Cheoa.getSession().listCity(this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The chosen item is stored under the key "CityListActivity", with result code 0, so
        // callers must read that exact key.
        intent.putExtra("CityListActivity", mAdapter.getItem(position));
        setResult(0, intent);
        finish();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            //城市列表
            if (response instanceof ListOrderTypeResp) {
                // The response is matched by its type rather than by its request; a successful
                // response of any other type is ignored here.
                mAdapter.setNewData(((ListOrderTypeResp) response).getData());
                setMore(false);
            }
        } else {
            // Failures only show a toast, and any list already on screen stays as it was.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
