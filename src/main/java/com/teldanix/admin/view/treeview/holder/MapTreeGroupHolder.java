/*
 * Builds a map tree row from holder_map_tree and keeps its check box in step with the node's
 * selected flag. BaseNodeViewHolder.getView calls createNodeView once per holder; it wires the
 * popup menu only for OpenGroupNode values, then calls updateView. Check changes are written back
 * to the node and passed to the listener, and subclasses change only the row text through name.
 */
package com.teldanix.admin.view.treeview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.inter.OnGroupMenuItemClickListener;
import com.teldanix.admin.view.treeview.model.TreeNode;
import com.work.api.open.model.client.OpenGroupNode;
import com.work.api.open.model.client.OpenVehicle;

/**
 * The row of a group in the map's tree: a check box that shows or hides its vehicles, its name
 * and the menu of what can be done with it.
 */
public class MapTreeGroupHolder extends TreeNode.BaseNodeViewHolder<OpenVehicle> implements CompoundButton.OnCheckedChangeListener {
    private OnGroupMenuItemClickListener mListener;
    private CheckBox mCheck;
    private TextView mName;

    public MapTreeGroupHolder(Context context) {
        super(context);
    }

    public MapTreeGroupHolder setOnGroupMenuItemClickListener(OnGroupMenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View createNodeView(TreeNode node, OpenVehicle value) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_map_tree, null);
        mCheck = view.findViewById(R.id.check);
        mName = view.findViewById(R.id.name);
        View menu = view.findViewById(R.id.menu);
        // Any other value, such as a plain vehicle, gets no menu, and the menu button is hidden.
        if (value instanceof OpenGroupNode) {
            PopMenuHelper helper = new PopMenuHelper(R.menu.map_group, menu, item -> {
                // The node's value is read at click time, so a value replaced through setValue
                // after the row was made is the one passed on.
                mListener.onGroupMenuItemClick((OpenGroupNode) mNode.getValue(), item);
                return true;
            });
            menu.setOnClickListener(v -> helper.showMenu(context));
        } else {
            menu.setVisibility(View.GONE);
        }
        updateView();
        return view;
    }

    /**
     * The text of the row.
     */
    protected CharSequence name(OpenVehicle value) {
        // Only group values are named here; rows for other values rely on a subclass such as
        // MapTreeVehicleHolder.
        return ((OpenGroupNode) value).getName();
    }

    @Override
    public void updateView() {
        // Skipped until createNodeView has found the row's views.
        if (mCheck != null) {
            mName.setText(name((OpenVehicle) mNode.getValue()));
            // The listener is detached while the box is set from the node, so showing the stored
            // state does not fire onCheckedChanged as if the user had checked it.
            mCheck.setOnCheckedChangeListener(null);
            mCheck.setChecked(mNode.isSelected());
            mCheck.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mNode.setSelected(isChecked);
        if (mListener != null) {
            mListener.onNodeChecked(mNode, (OpenVehicle) mNode.getValue(), isChecked);
        }
    }
}
