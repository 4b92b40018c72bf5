/*
 * A base for screens that show the chosen groups as a horizontal strip. Tapping select_group opens
 * GroupActivity with the current strip, and the returned list replaces it. The groups fold into
 * one bit mask through getGroupCode. requestGroup asks for the group list, and onResult keeps only
 * the groups whose bits are all set in the requested mask.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.GroupSelectorAdapter;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListGroupResp;
import com.work.api.open.model.client.OpenGroup;

import java.io.Serializable;
import java.util.List;

public abstract class GroupBaseActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mGroupView;
    private GroupSelectorAdapter mGroupAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mGroupView = findViewById(R.id.group_view);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The strip is horizontal and is laid out in reverse when isEditor is true.
        mGroupView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, isEditor()));
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.dp_4)
                .build();
        mGroupView.addItemDecoration(decoration);
        mGroupAdapter = new GroupSelectorAdapter(null, isEditor());
        mGroupView.setAdapter(mGroupAdapter);
        View view = findViewById(R.id.select_group);
        // The select_group view is optional, so screens without it show the strip only.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_group) {
            Intent intent = new Intent(this, GroupActivity.class);
            intent.putExtra("GroupActivity", (Serializable) mGroupAdapter.getData());
            startActivityForResult(intent, Constants.GroupCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data leaves the strip as it is. The result code is not checked.
        if (data == null) return;
        if (requestCode == Constants.GroupCode) {
            @SuppressWarnings("unchecked")
            List<OpenGroup> selectGroups = (List<OpenGroup>) data.getSerializableExtra("GroupActivity");
            mGroupAdapter.setNewData(selectGroups);
        }
    }

    /**
     * The group codes are ORed into one mask. For example, codes 1 and 4 give 5. With no groups
     * the method returns null rather than 0.
     */
    protected Long getGroupCode() {
        List<OpenGroup> groups = mGroupAdapter.getData();
        if (groups.size() > 0) {
            long groupCode = 0;
            for (OpenGroup group : groups) {
                groupCode |= group.getCode();
            }
            return groupCode;
        }
        return null;
    }

    protected void requestGroup(long code) {
        Cheoa.getSession().listGroup(this, code);
    }

    public GroupSelectorAdapter getGroupAdapter() {
        return mGroupAdapter;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess() && response instanceof ListGroupResp) {
            // The first position parameter is read as the mask. For example, mask 5 keeps groups
            // with codes 1, 4 and 5, but drops 2, and drops 6 because 6&5 = 4.
            long selectGroup = (long) response.getPositionParams(0);
            List<OpenGroup> groups = ((ListGroupResp) response).getData();
            // The strip is emptied first, so only groups that match the mask remain after the
            // response.
            mGroupAdapter.clear();
            for (OpenGroup group : groups) {
                long code = group.getCode();
                if ((selectGroup & code) == code) {
                    mGroupAdapter.addData(group);
                }
            }
        }
    }

    /**
     * This defaults to true. It both reverses the strip's layout and is passed to
     * GroupSelectorAdapter.
     */
    protected boolean isEditor() {
        return true;
    }
}
