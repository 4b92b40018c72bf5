/*
 * Lists the vehicles assigned to one fence, with pull-to-refresh. launcherFenceDetail passes the
 * fence id and title as intent extras. requestData sends the list request for that id, and
 * onResult puts the reply into the adapter. The title-bar add button opens
 * FenceVehicleSelectActivity for the same fence. When that returns ReloadCode, this screen
 * refreshes and passes ReloadCode on to its own caller.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.FenceVehicleAdapter;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListFenceVehicleReq;
import com.work.api.open.model.ListFenceVehicleResp;
import com.work.util.ToastUtil;

public class FenceVehicleActivity extends BaseActivity {

    /**
     * Extra key for the title. The fence id uses the class-name key instead.
     */
    private static final String TITLE = "title";

    private FenceVehicleAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recycler = getRecyclerView();
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // Only a top margin, which separates the list from the view above it.
        lps.setMargins(0, margin, 0, 0);
        recycler.setLayoutParams(lps);
        // The adapter starts empty and is filled from onResult.
        mAdapter = new FenceVehicleAdapter(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(getIntent().getStringExtra(TITLE));
        // The loading indicator is shown here only for the first load. Pull-down refreshes call
        // requestData without it.
        showProgressLoading();
        requestData();
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestData();
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public View onCustomTitleRight(TextView tvContent) {
        ImageView add = new ImageView(this);
        add.setImageResource(R.mipmap.nav_add);
        return add;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        // Passes this fence's id on, so the selection screen edits the same fence.
        FenceVehicleSelectActivity.launcherFenceVehicleSelect(this, getIntent().getStringExtra("FenceVehicleActivity"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.ReloadCode) {
            // Passing ReloadCode upward makes FenceDetailActivity fetch the fence again, keeping
            // its vehicle count current.
            setResult(Constants.ReloadCode);
            doPullRefreshing();
        }
    }

    private void requestData() {
        ListFenceVehicleReq request = new ListFenceVehicleReq();
        request.setFenceId(getIntent().getStringExtra("FenceVehicleActivity"));
        Cheoa.getSession().listFenceVehicle(request, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set on every reply before the data is applied, so an empty list shows
        // the layout for the running app variant.
        setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListFenceVehicleResp) {
                // setNewData replaces the rows rather than appending, so a refresh never
                // duplicates vehicles.
                mAdapter.setNewData(((ListFenceVehicleResp) response).getData());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    public static void launcherFenceDetail(BaseActivity activity, String id, String name) {
        Intent intent = new Intent(activity, FenceVehicleActivity.class);
        intent.putExtra("FenceVehicleActivity", id);
        intent.putExtra(TITLE, name);
        // Request code 0. The caller's onActivityResult looks only at the result code.
        activity.startActivityForResult(intent, 0);
    }
}
