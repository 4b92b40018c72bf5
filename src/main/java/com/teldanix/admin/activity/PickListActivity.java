/*
 * Lists one page of rows for a subclass to choose from. onInitValue shows the loader and sends the
 * subclass's request, and each pull down sends it again. onResult fills the shared adapter with
 * the rows that getData takes from a successful answer. A tap on a row puts it in the result
 * Intent and closes the screen, so the caller reads it from the extra keyed by the subclass's
 * simple name, such as "RemindTypeActivity".
 */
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
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the lists of one page, asked for once and again on each pull down: a tapped row goes
 * back to the caller under the screen's simple name.
 */
public abstract class PickListActivity<T extends Serializable> extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Built while the object is being constructed, before any subclass field initializer has run,
     * so createAdapter must not read the subclass's own fields.
     */
    protected final BaseQuickAdapter<T, BaseViewHolder> mAdapter = createAdapter();

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    /**
     * Sends the call for the rows.
     */
    protected abstract void requestData();

    /**
     * The rows of the call's answer, or null for another answer.
     */
    protected abstract List<T> getData(ResponseWork response);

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
        setMore(false);
        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        T item = mAdapter.getItem(position);
        if (item != null) {
            // The result code is 0, and the key is the runtime class's simple name, not
            // "PickListActivity".
            setResult(0, new Intent().putExtra(getClass().getSimpleName(), item));
            finish();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            List<T> data = getData(response);
            // A null list leaves the current rows in place, and a failed answer only shows its
            // message.
            if (data != null) {
                mAdapter.setNewData(data);
                setMore(false);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
