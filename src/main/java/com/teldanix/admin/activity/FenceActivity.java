/*
 * Lists the fences returned by listFence and lets the user open one or add one. The list loads
 * once at start with a progress indicator and again on each pull-down refresh. The add and detail
 * screens are both opened for a result, and a ReloadCode reply from either triggers a pull
 * refresh. onResult sets the empty view, then fills the adapter or shows the server's message.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.FenceAdapter;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListFenceReq;
import com.work.api.open.model.ListFenceResp;
import com.work.api.open.model.client.OpenFence;
import com.work.util.ToastUtil;

/**
 * 围栏
 */
public class FenceActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private FenceAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The list fills its frame but starts 10dp below the top.
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        recyclerView.setLayoutParams(layoutParams);
        // Built empty; rows come from setNewData in onResult.
        mAdapter = new FenceAdapter(this, null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        setMore(false);
        // Only the first load shows progress here; requestData itself does not show it.
        showProgressLoading();
        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);

        // Every pull-down fetches the whole list again with a fresh, empty request.
        requestData();
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    private void requestData() {
        ListFenceReq req = new ListFenceReq();
        Cheoa.getSession().listFence(req, this);
    }

    @Override
    public View onCustomTitleRight(TextView title) {
        ImageView addImage = new ImageView(this);
        addImage.setImageResource(R.mipmap.nav_add);
        return addImage;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);

        startActivityForResult(new Intent(this, FenceAddActivity.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replies from both the add and the detail screen land here, since both use request code
        // 0; only ReloadCode refreshes, through the pull-refresh path rather than a direct
        // request.
        if (resultCode == Constants.ReloadCode) {
            doPullRefreshing();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        // The empty view is set on every reply, success or not, so an empty or failed load shows
        // it; when CheoaApplication.isCarOA() is true a separate layout is used.
        setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);

        if (response.isSuccess()) {
            if (response instanceof ListFenceResp) {
                mAdapter.setNewData(((ListFenceResp) response).getData());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenFence openFence = mAdapter.getItem(position);
        if (openFence != null) {
            Intent detailIntent = new Intent(this, FenceDetailActivity.class);
            // The detail screen receives only the fence id, under the "FenceDetailActivity" key.
            detailIntent.putExtra("FenceDetailActivity", openFence.getId());
            startActivityForResult(detailIntent, 0);
        }
    }
}
