/*
 * Shows every company expense in a pull-to-refresh list that is fetched whole, with no paging. The
 * first load shows a spinner, a pull down asks again, and each successful answer replaces the
 * rows.
 */
package com.teldanix.admin.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ExpenseAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListExpenseReq;
import com.work.api.open.model.ListExpenseResp;
import com.work.util.ToastUtil;

/**
 * 财务结算: the company's expenses, each with its date, payee, plate, type, amount in or out and
 * whether it is settled. The list comes in one request; pulling down reloads it.
 */
public class ExpenseActivity extends BaseActivity {
    private ExpenseAdapter mAdapter;

    @Override
    public View onCustomContentView() {
        // Built through the base class, so it tracks this widget for refresh and for
        // getRecyclerView.
        return createRefreshRecyclerView();
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new ExpenseAdapter(null);
        // The adapter starts with no data; rows arrive only from onResult.
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // Turns pull-up loading off, since the one request returns the whole list.
        setMore(false);
        showProgressLoading();
        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // The base class ends the pull state when the answer comes.
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // An empty request, with no filter, offset or length set.
        Cheoa.getSession().listExpense(new ListExpenseReq(), this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        if (response.isSuccess()) {
            if (response instanceof ListExpenseResp) {
                // Replaces all rows at once. On failure the old rows stay and only a warning is
                // shown.
                mAdapter.setNewData(((ListExpenseResp) response).getData());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
