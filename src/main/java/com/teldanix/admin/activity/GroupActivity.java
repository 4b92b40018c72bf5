/*
 * A multi-select list of groups that is returned to the caller. All groups are loaded with
 * listGroup, and those passed in under the "GroupActivity" extra start out selected. Tapping a row
 * toggles it. The check icon in the title bar returns the selection under the same key, or shows
 * an error toast when nothing is selected.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.GroupAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListGroupResp;
import com.work.api.open.model.client.OpenGroup;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.io.Serializable;
import java.util.List;

public class GroupActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private GroupAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build();
        recyclerView.addItemDecoration(decoration);
        // The adapter starts with no data. onResult fills it once the group list arrives.
        mAdapter = new GroupAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        Cheoa.getSession().listGroup(this);
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public View onCustomTitleRight(TextView self) {
        // The title bar's right slot shows a check icon. Its tap reaches onRightClickListener.
        MaterialMenuView menuView = new MaterialMenuView(this);
        menuView.setState(MaterialMenuDrawable.IconState.CHECK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuView.setLayoutParams(params);
        return menuView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        List<OpenGroup> selectGroups = mAdapter.getSelectGroups();
        if (selectGroups.size() == 0) {
            ToastUtil.error(this, R.string.toast_group_error);
        } else {
            Intent intent = new Intent();
            intent.putExtra("GroupActivity", (Serializable) selectGroups);
            // The result code is 0. GroupBaseActivity.onActivityResult checks only the request
            // code and that data is non-null.
            setResult(0, intent);
            finish();
        }
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set before success is checked, choosing the layout by
        // CheoaApplication.isCarOA.
        setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListGroupResp) {
                @SuppressWarnings("unchecked")
                List<OpenGroup> selectGroups = (List<OpenGroup>) getIntent().getSerializableExtra("GroupActivity");
                if (selectGroups != null) {
                    mAdapter.setSelectGroups(selectGroups);
                }
                mAdapter.setNewData(((ListGroupResp) response).getData());
                setMore(false);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenGroup group = mAdapter.getItem(position);
        List<OpenGroup> selectGroups = mAdapter.getSelectGroups();
        // Toggling uses contains and remove on the adapter's own selection list, so matching rests
        // on OpenGroup's equality.
        if (selectGroups.contains(group)) {
            selectGroups.remove(group);
        } else {
            selectGroups.add(group);
        }
        // A full refresh redraws every row's selected state after the toggle.
        mAdapter.notifyDataSetChanged();
    }
}
