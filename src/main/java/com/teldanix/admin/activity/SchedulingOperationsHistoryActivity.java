/*
 * Shows a pull-to-refresh list of history entries for a type id passed as an intent extra keyed by
 * this class's simple name. onInitValue starts a refresh, the refresh callback sends listHistory,
 * and onResult either replaces the list or shows the server's message.
 */
package com.teldanix.admin.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingOperationsHistoryAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListHistoryReq;
import com.work.api.open.model.ListHistoryResp;
import com.work.util.ToastUtil;

public class SchedulingOperationsHistoryActivity extends BaseActivity {

    private SchedulingOperationsHistoryAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new SchedulingOperationsHistoryAdapter(null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        // The history arrives in one response, so paging is off.
        setMore(false);
        // The first load goes through the refresh callback, so the initial load and a pull-down
        // both send the same requestData.
        doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        super.onPullDownToRefresh(pullToRefreshBase);
        requestData();
    }

    private void requestData() {
        ListHistoryReq request = new ListHistoryReq();
        // The type id extra uses this class's simple name as its key.
        request.setTypeId(getIntent().getStringExtra(SchedulingOperationsHistoryActivity.class.getSimpleName()));
        Cheoa.getSession().listHistory(request, this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListHistoryResp) {
                // Each successful response replaces the whole list.
                mAdapter.setNewData(((ListHistoryResp) response).getData());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
