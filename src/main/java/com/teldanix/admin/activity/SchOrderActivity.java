/*
 * Lists the company's schedule orders and keeps the user's checked orders in the adapter's
 * selection list. The first load and every pull down call listSchOrder. A successful answer
 * empties the selection before the new rows replace the old, so no order from an earlier load
 * stays selected.
 */
package com.teldanix.admin.activity;

import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchOrderAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListSchOrderResp;
import com.work.api.open.model.client.OpenOrder;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * The company's schedule orders, newest first; an order's checkbox adds it to or takes it from the
 * selection.
 */
public class SchOrderActivity extends BaseActivity {
    private SchOrderAdapter mAdapter;

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mAdapter = new SchOrderAdapter(null);
        // The clicked view's tag carries its row's order. Removing the order if it is present and
        // adding it otherwise toggles it, matched by OpenOrder's equals.
        mAdapter.setCheckedListener(v -> {
            OpenOrder order = (OpenOrder) v.getTag();
            List<OpenOrder> select = mAdapter.getSelectOrder();
            if (!select.remove(order)) {
                select.add(order);
            }
        });
        getRecyclerView().setAdapter(mAdapter);
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        // The request goes out before setMore(false), and the answer arrives later through
        // onResult.
        Cheoa.getSession().listSchOrder(this);
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        Cheoa.getSession().listSchOrder(this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListSchOrderResp) {
                mAdapter.getSelectOrder().clear();
                mAdapter.setNewData(((ListSchOrderResp) response).getData());
            }
        } else {
            // A failed load leaves the rows and the selection unchanged and shows the message.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
