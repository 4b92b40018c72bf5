package com.teldanix.admin.inter;

import android.view.MenuItem;

import com.teldanix.admin.view.treeview.model.TreeNode;
import com.work.api.open.model.client.OpenGroupNode;
import com.work.api.open.model.client.OpenVehicle;

/**
 * Hears the rows of the map's group tree: an item of a group's menu, and a check box turned on or
 * off.
 */
public interface OnGroupMenuItemClickListener {

    /**
     * The group whose row menu was used, with the chosen item.
     */
    void onGroupMenuItemClick(OpenGroupNode group, MenuItem item);

    /**
     * isChecked is the box's new state for the node and its vehicle.
     */
    void onNodeChecked(TreeNode node, OpenVehicle client, boolean isChecked);
}
