/*
 * Lists groups, each with a checkbox, and keeps the chosen groups in mSelectGroups. Each bind sets
 * the box from list membership, and each click toggles the group in or out of that list.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组选择列表
 */
public class GroupAdapter extends BaseQuickAdapter<OpenGroup, BaseViewHolder> {

    private List<OpenGroup> mSelectGroups=new ArrayList<>();

    public GroupAdapter(List<OpenGroup> data) {
        super(R.layout.adapter_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenGroup item) {
        helper.setText(R.id.name, item.getGroupName());

        AppCompatCheckBox checkBox = helper.getView(R.id.checked);
        // A click listener is not fired by setChecked, so this bind-time update cannot change the
        // selection.
        checkBox.setChecked(mSelectGroups.contains(item));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows list membership rather than the box state, so the list and
                // the box stay opposite-then-equal in step after each click.
                if (mSelectGroups.contains(item)) {
                    mSelectGroups.remove(item);
                } else {
                    mSelectGroups.add(item);
                }
            }
        });
    }

    public List<OpenGroup> getSelectGroups() {
        return mSelectGroups;
    }

    /**
     * Replaces the list by reference without refreshing rows; later changes through clicks go into
     * the list passed in.
     */
    public void setSelectGroups(List<OpenGroup> selectGroups) {
        mSelectGroups = selectGroups;
    }
}
