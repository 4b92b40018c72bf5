/*
 * Lists group names with a per-row delete button that is shown only in editor mode. A delete click
 * removes that row from the adapter's data. setEditor flips the mode and rebinds every row.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenGroup;

import java.util.List;

public class GroupSelectorAdapter extends BaseQuickAdapter<OpenGroup, BaseViewHolder> {

    private boolean isEditor;

    public GroupSelectorAdapter(List<OpenGroup> data, boolean isEditor) {
        super(R.layout.adapter_group_selector, data);
        this.isEditor = isEditor;
    }

    @Override
    protected void convert(final BaseViewHolder helper, OpenGroup group) {
        helper.setText(R.id.name, group.getGroupName());
        //view 删除按钮
        final View view = helper.getView(R.id.delete);
        if (isEditor) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so after
                    // earlier removals it still points at this row's current place.
                    remove(helper.getLayoutPosition());
                }
            });
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The full refresh is needed because the flag only takes effect inside convert, and visible
     * rows would otherwise keep their old button state.
     */
    public void setEditor(boolean editor) {
        isEditor = editor;
        notifyDataSetChanged();
    }
}
