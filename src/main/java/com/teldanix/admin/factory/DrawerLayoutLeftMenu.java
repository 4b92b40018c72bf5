/*
 * Runs the map screen's left drawer, which shows a tree of vehicle groups and vehicles. Selecting
 * a tab clears the tree and requests grouped positions (real or mock) for that tab's status.
 * onResult builds the tree on the first response; later responses reuse the nodes cached in
 * allNodes and update their values in place. Group-menu actions open edit, bind or delete dialogs,
 * which finish by clearing the tree and calling the fragment's refresh. Checking or unchecking a
 * node shows or hides map markers through MapDrawerMenuDataListener and records the unchecked
 * IMEIs.
 */
package com.teldanix.admin.factory;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.ShoppingWebActivity;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.MapGroupAddOrUpdateDialog;
import com.teldanix.admin.dialog.MapGroupBindDialog;
import com.teldanix.admin.fragment.MapManagerFragment;
import com.teldanix.admin.inter.MapDrawerMenuDataListener;
import com.teldanix.admin.inter.OnGroupMenuItemClickListener;
import com.teldanix.admin.view.treeview.AndroidTreeView;
import com.teldanix.admin.view.treeview.holder.MapTreeGroupHolder;
import com.teldanix.admin.view.treeview.holder.MapTreeVehicleHolder;
import com.teldanix.admin.view.treeview.model.TreeNode;
import com.google.android.material.tabs.TabLayout;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetAllLngLatsGroupResp;
import com.work.api.open.model.GetAllLngLatsReq;
import com.work.api.open.model.GetMockAllLngLatsReq;
import com.work.api.open.model.GetMockAllLngLatsResp;
import com.work.api.open.model.VehicleMapGroupReq;
import com.work.api.open.model.client.OpenGroupNode;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.PhoneUtils;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayoutLeftMenu implements OnResultDataListener, TabLayout.OnTabSelectedListener, View.OnClickListener, OnGroupMenuItemClickListener {

    private final DrawerLayout mDrawerLayout;
    private final LinearLayout mMenuContainer;
    private final MapManagerFragment mFragment;

    protected TabLayout mTabLayout;

    private View mTreeContentView;
    private AndroidTreeView mTreeView;

    /**
     * Holds every node created for the current tree; getTreeNode searches it by group id or IMEI,
     * and it is cleared whenever mTreeView is dropped.
     */
    private final List<TreeNode> allNodes = new ArrayList<>();

    private MapDrawerMenuDataListener mMapDrawerMenuDataListener;
    /**
     * Flat list of the vehicles from the last handled response, passed to the bind dialog; it
     * stays null until the first response arrives.
     */
    private List<OpenVehicle> mVehicles;
    /**
     * IMEIs unchecked in the most recent onNodeChecked call only, because each call clears the
     * list before filling it.
     */
    private List<String> mFilterVehicles;

    private boolean isMockData;
    /**
     * Sent with each mock request and increased after each mock response.
     */
    private int mMockStep = 0;

    public DrawerLayoutLeftMenu(MapManagerFragment fragment, DrawerLayout drawer) {
        mFragment = fragment;
        mDrawerLayout = drawer;
        // Locking the drawer closed stops it opening by swipe; open() can still open it from code,
        // because the lock only blocks user gestures.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mMenuContainer = drawer.findViewById(R.id.drawer_menu_layout);
        mTabLayout = drawer.findViewById(R.id.tab_layout);
        // The add-group button goes to onClick, which opens the editor with no group and no
        // parent, so it creates a new top-level group.
        drawer.findViewById(R.id.add_group_).setOnClickListener(this);

        // The listener is registered before the tabs are added, so when TabLayout selects the
        // first added tab, onTabSelected runs and the first request is sent from this constructor.
        mTabLayout.addOnTabSelectedListener(this);
        String[] allLngLatTab = mDrawerLayout.getResources().getStringArray(R.array.all_lnglat_tab);
        for (String title : allLngLatTab) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(title);
            mTabLayout.addTab(tab);
        }
    }

    /**
     * This is how the drawer is shown, since the lock set in the constructor blocks opening by
     * swipe.
     */
    public void open() {
        mDrawerLayout.openDrawer(mMenuContainer);
    }

    private void close() {
        mDrawerLayout.closeDrawer(mMenuContainer);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        cleanTreeView();
        requestData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Removes the tree view and drops both the tree and its node cache, so the next response
     * builds a new tree instead of updating old nodes.
     */
    public void cleanTreeView() {
        if (mTreeView != null) {
            if (mMenuContainer != null && mTreeContentView != null) {
                mMenuContainer.removeView(mTreeContentView);
            }
            mTreeView = null;
            mTreeContentView = null;
            allNodes.clear();
        }
        // The filter list is cleared even when no tree exists.
        if (mFilterVehicles != null && mFilterVehicles.size() > 0) {
            mFilterVehicles.clear();
        }
    }

    /**
     * Maps the selected tab to a status code: 0 gives "", 1 gives "2", 2 gives "3", 3 gives "4",
     * and any other position, including -1 when no tab is selected, gives "".
     */
    public void requestData() {
        String status;
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        switch (selectedTabPosition) {
            case 0:
            default:
                status = "";
                break;
            case 1:
                status = "2";
                break;
            case 2:
                status = "3";
                break;
            case 3:
                status = "4";
                break;
        }

        // Mock mode also sends the step counter, so each mock request asks for the next step.
        if (isMockData) {
            GetMockAllLngLatsReq req = new GetMockAllLngLatsReq();
            req.setStatus(status);
            // The map type comes from a shared preference that defaults to true, which gives
            // "amap"; false gives "google".
            req.setType(SharedUtils.getBoolean(MapManagerFragment.DEFAULT_AMAP, true) ? "amap" : "google");
            req.setStep(mMockStep);
            Cheoa.getSession().getMockAllLngLatsGroup(req, this);
        } else {
            GetAllLngLatsReq req = new GetAllLngLatsReq();
            req.setStatus(status);
            req.setType(SharedUtils.getBoolean(MapManagerFragment.DEFAULT_AMAP, true) ? "amap" : "google");
            Cheoa.getSession().getAllLngLatsGroup(req, this);
        }
    }

    public void setMapDrawerMenuDataListener(MapDrawerMenuDataListener mapDrawerMenuDataListener) {
        mMapDrawerMenuDataListener = mapDrawerMenuDataListener;
    }

    /**
     * Walks the vehicle list and returns the entries that have an IMEI, in depth-first order. When
     * no tree exists, it makes a root, attaches the top-level nodes, adds the view to the drawer
     * and expands everything. When a tree exists, the walk only refreshes the nodes that are
     * already cached.
     */
    private List<OpenVehicle> createTreeViewVehicles(List<OpenVehicle> vehicles) {
        List<OpenVehicle> data = new ArrayList<>();

        //region 车辆树控件
        // nodes are only built into a new tree; an existing tree has its nodes' values updated in place
        List<TreeNode> topNodes = new ArrayList<>();
        treeViewVehicleDataAppend(topNodes, vehicles, null, data, null, null);

        if (mTreeView == null) {
            TreeNode root = TreeNode.root();
            root.addChildren(topNodes);

            mTreeView = new AndroidTreeView(mDrawerLayout.getContext(), root);
            mTreeView.setDefaultAnimation(false);
            mTreeView.setDefaultContainerStyle(R.style.TreeNodeStyle);
            mTreeContentView = mTreeView.getView();
            mTreeContentView.setBackgroundColor(Color.WHITE);

            mMenuContainer.addView(mTreeContentView);
            mTreeView.expandAll();

            // Only vehicle rows react here: a vehicle with a non-empty plate number is passed to
            // onClickVehicle and the drawer closes. Taps on group rows do nothing in this
            // listener.
            mTreeView.setDefaultNodeClickListener((node, value) -> {
                if (value instanceof OpenVehicle) {
                    OpenVehicle client = (OpenVehicle) value;
                    if (!TextUtils.isEmpty(client.getPlateNo())) {
                        if (mMapDrawerMenuDataListener != null) {
                            mMapDrawerMenuDataListener.onClickVehicle(client);
                        }
                        close();
                    }
                }
            });
        }
        //endregion

        return data;
    }

    /**
     * Depth-first walk. An entry with a non-empty IMEI becomes a vehicle leaf. A group recurses
     * into its sub-groups and then its vehicles, passing itself as the parent. For example, group
     * A holding sub-group B (with vehicle v2) and vehicle v1 attaches v2 to B, B to A, v1 to A and
     * A to nodes, and data ends as [v2, v1].
     */
    private void treeViewVehicleDataAppend(List<TreeNode> nodes,
                                           List<OpenVehicle> vehicles,
                                           TreeNode parent,
                                           List<OpenVehicle> data,
                                           String parentName,
                                           String parentId) {

        if (vehicles == null || vehicles.size() == 0) {
            return;
        }

        for (OpenVehicle client : vehicles) {
            TreeNode treeNode = null;
            String vehicleImei = client.getImei();
            // Each entry is stamped with the name and id of the group being walked, so a vehicle
            // records its nearest enclosing group.
            if (!TextUtils.isEmpty(parentName)) {
                client.setParentName(parentName);
            }
            if (!TextUtils.isEmpty(parentId)) {
                client.setParentId(parentId);
            }
            // The IMEI test comes first, so any entry with an IMEI is treated as a vehicle. An
            // entry with no IMEI that is not a group is skipped.
            if (!TextUtils.isEmpty(vehicleImei)) {
                treeNode = getTreeNode(client);
                if (treeNode == null) {
                    treeNode = new TreeNode(client)
                            .setViewHolder(new MapTreeVehicleHolder(mDrawerLayout.getContext())
                                    .setOnGroupMenuItemClickListener(this));
                    // New nodes start checked, matching markers that start visible.
                    treeNode.setSelected(true);
                    allNodes.add(treeNode);
                }
                data.add(client);
            } else if (client instanceof OpenGroupNode) {
                treeNode = getTreeNode(client);
                if (treeNode == null) {
                    treeNode = new TreeNode(client)
                            .setViewHolder(new MapTreeGroupHolder(mDrawerLayout.getContext())
                                    .setOnGroupMenuItemClickListener(this));
                    treeNode.setSelected(true);
                    allNodes.add(treeNode);
                }

                List<OpenVehicle> groups = new ArrayList<>();
                OpenGroupNode groupNode = (OpenGroupNode) client;
                List<OpenGroupNode> children = groupNode.getChildren();
                if (children != null && children.size() > 0) {
                    groups.addAll(children);
                }

                List<OpenVehicle> lngLat = groupNode.getLngLat();
                if (lngLat != null && lngLat.size() > 0) {
                    groups.addAll(lngLat);
                }

                if (groups.size() > 0) {
                    treeViewVehicleDataAppend(nodes, groups, treeNode, data, groupNode.getName(), client.getId());
                }
            }

            // Nodes are attached only while a new tree is being built. While a tree already
            // exists, a node is attached after its own children, so each subtree is complete
            // before it joins its parent.
            if (treeNode != null && mTreeView == null) {
                if (parent != null) {
                    parent.addChild(treeNode);
                } else {
                    nodes.add(treeNode);
                }
            }
        }

    }

    /**
     * Finds a cached node for a client only when a tree exists. Groups are matched by id and
     * vehicles by IMEI. On a match, the node's value is replaced with the new object and its row
     * is redrawn.
     */
    private TreeNode getTreeNode(OpenVehicle client) {
        TreeNode node = null;
        if (mTreeView != null && allNodes.size() > 0) {
            for (TreeNode n : allNodes) {
                Object value = n.getValue();
                // The group check must come before the vehicle check, because OpenGroupNode values
                // are also OpenVehicle (both go into List<OpenVehicle>).
                if (value instanceof OpenGroupNode) {
                    if (((OpenGroupNode) value).getId().equals(client.getId())) {
                        n.setValue(client);
                        node = n;
                        break;
                    }
                } else if (value instanceof OpenVehicle) {
                    if (((OpenVehicle) value).getImei().equals(client.getImei())) {
                        n.setValue(client);
                        node = n;
                        break;
                    }
                }
            }
        }

        if (node != null) {
            node.getViewHolder().updateView();
        }

        return node;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_group_:
                showMapGroupEditorDialog(null, null);
                break;

            default:
                break;
        }
    }

    /**
     * In mock mode, every menu item shows a prompt instead. Its cancel button dials the service
     * number and its confirm button opens the shopping page for "GPS".
     */
    @Override
    public void onGroupMenuItemClick(OpenGroupNode group, MenuItem item) {
        if (isMockData) {
            String message = mFragment.getString(R.string.text_map_gps_mock) + "\n" + mFragment.getString(R.string.text_map_gps_contacts);
            new ConfirmDialog().setContent(message)
                    .setCancelTextResId(R.string.text_contact_service)
                    .setConfirmTextResId(R.string.label_home_shopping)
                    .setOnCancelListener(v -> PhoneUtils.dial(mDrawerLayout.getContext(), mFragment.getResources().getString(R.string.cheoa_contact_service)))
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShoppingWebActivity.launcherShopping(mFragment.getActivity(), 0, "GPS");
                        }
                    })
                    .show(mFragment.getChildFragmentManager(), "mock_data_tips");
            return;
        }
        switch (item.getItemId()) {
            case R.id.editor:
                showMapGroupEditorDialog(group, null);
                break;
            case R.id.add_group:
                // Passing the group's id as the parent id makes the editor create a sub-group
                // under it rather than edit it.
                showMapGroupEditorDialog(group, group.getId());
                break;
            case R.id.vehicle:
                // The bind dialog opens only after a response has filled mVehicles. After it is
                // confirmed, the tree is cleared and rebuilt through the fragment's refresh.
                if (mVehicles != null) {
                    MapGroupBindDialog dialog = new MapGroupBindDialog();
                    dialog.setVehicles(mVehicles);
                    dialog.setGroupNode(group);
                    dialog.setConfirmOnClickListener(v -> {
                        cleanTreeView();
                        mFragment.refresh();
                    });
                    dialog.show(mFragment.getChildFragmentManager(), "bind_vehicle_group");
                }
                break;
            case R.id.delete:
                new ConfirmDialog()
                        .setContent(mFragment.getString(R.string.text_delete_group_dialog, group.getName()))
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VehicleMapGroupReq req = new VehicleMapGroupReq();
                                req.setIds(group.getId());
                                // The result comes back in onResult, where a successful
                                // VehicleMapGroupReq clears the tree and refreshes.
                                Cheoa.getSession().vehicleGroupRemove(req, DrawerLayoutLeftMenu.this);
                            }
                        })
                        .show(mFragment.getChildFragmentManager(), "delete_group");
                break;
            default:
                break;
        }
    }

    /**
     * Resets the filter list first. A group sets its whole subtree through vehicleToggleVisible,
     * and a vehicle changes only its own marker. onCarMarkerChangeFinish is then called once. For
     * example, unchecking a group holding v1 and v2 leaves the filter as [imei1, imei2], makes two
     * onCarMarkerVisible(false) calls and one finish call.
     */
    @Override
    public void onNodeChecked(TreeNode node, OpenVehicle client, boolean isChecked) {
        if (mFilterVehicles == null) {
            mFilterVehicles = new ArrayList<>();
        } else {
            mFilterVehicles.clear();
        }
        if (client instanceof OpenGroupNode) {
            List<TreeNode> children = node.getChildren();
            vehicleToggleVisible(children, isChecked);
        } else {
            if (!isChecked) {
                mFilterVehicles.add(client.getImei());
            }

            if (mMapDrawerMenuDataListener != null) {
                mMapDrawerMenuDataListener.onCarMarkerVisible(client, isChecked);
            }
        }

        if (mMapDrawerMenuDataListener != null) {
            mMapDrawerMenuDataListener.onCarMarkerChangeFinish();
        }
    }

    /**
     * Recursively sets the checked state and redraws each descendant row. Sub-groups recurse
     * further; vehicles get a visibility callback and, when hidden, add their IMEI to the filter.
     * The cast relies on every node value being an OpenVehicle, as the walker builds them.
     */
    private void vehicleToggleVisible(List<TreeNode> children, boolean open) {
        if (children == null || children.size() == 0) {
            return;
        }

        for (TreeNode node : children) {
            node.setSelected(open);
            node.getViewHolder().updateView();
            OpenVehicle client = (OpenVehicle) node.getValue();
            if (client instanceof OpenGroupNode) {
                List<TreeNode> child = node.getChildren();
                if (child != null && child.size() > 0) {
                    vehicleToggleVisible(child, open);
                }
            } else {
                if (!open) {
                    mFilterVehicles.add(client.getImei());
                }

                if (mMapDrawerMenuDataListener != null) {
                    mMapDrawerMenuDataListener.onCarMarkerVisible(client, open);
                }
            }
        }
    }

    /**
     * Can return null if no node has been checked yet.
     */
    public List<String> getFilterVehicles() {
        return mFilterVehicles;
    }

    /**
     * A null group with a null parent id creates a top-level group. A group with its own id as the
     * parent creates a sub-group. A group with a null parent id edits that group. The tree is
     * cleared only when the dialog asks for it, but the refresh always runs.
     */
    private void showMapGroupEditorDialog(OpenGroupNode group, String pGroupId) {
        MapGroupAddOrUpdateDialog dialog = new MapGroupAddOrUpdateDialog();
        dialog.setGroupNode(group);
        dialog.setParentId(pGroupId);
        dialog.setOnConfirmClickListener(v -> {
            if (dialog.isResetTree()) {
                cleanTreeView();
            }
            mFragment.refresh();
        });
        dialog.show(mFragment.getChildFragmentManager(), "add_update_group");
    }


    public boolean isMockData() {
        return isMockData;
    }

    /**
     * Takes effect on the next requestData and on the next group-menu click.
     */
    public void setMockData(boolean mockData) {
        isMockData = mockData;
    }


    /**
     * Routes by type: group-list responses (real and mock) rebuild or refresh the tree and notify
     * the listener, other successes from VehicleMapGroupReq trigger a reload, and failures either
     * notify the listener or show a toast.
     */
    @Override
    public void onResult(RequestWork work, ResponseWork data) throws Exception {
        if (data.isSuccess()) {
            if (data instanceof GetAllLngLatsGroupResp) {
                GetAllLngLatsReq req = (GetAllLngLatsReq) work;
                int selectedTabPosition = mTabLayout.getSelectedTabPosition();
                String status;
                switch (selectedTabPosition) {
                    case 0:
                    default:
                        status = "";
                        break;
                    case 1:
                        status = "2";
                        break;
                    case 2:
                        status = "3";
                        break;
                    case 3:
                        status = "4";
                        break;
                }
                // Drops stale responses. If the tab changed after the request, the statuses
                // differ, so mVehicles becomes empty and the tree is left as it is. For example, a
                // request sent on tab 1 ("2") that arrives after switching to tab 2 ("3") is
                // ignored. The listener is still notified.
                if (status.equals(req.getStatus())) {
                    List<OpenGroupNode> clients = ((GetAllLngLatsGroupResp) data).getData();
                    List<OpenVehicle> vehicles = new ArrayList<>();
                    if (clients.size() > 0) {
                        // Only the first top-level group is read; its sub-groups and vehicles form
                        // the tree's first level. Either list may be null, as in the walker.
                        OpenGroupNode groupNode = clients.get(0);
                        if (groupNode.getChildren() != null && groupNode.getChildren().size() > 0) {
                            vehicles.addAll(groupNode.getChildren());
                        }
                        if (groupNode.getLngLat() != null && groupNode.getLngLat().size() > 0) {
                            vehicles.addAll(groupNode.getLngLat());
                        }
                    }
                    mVehicles = createTreeViewVehicles(vehicles);
                } else {
                    mVehicles = new ArrayList<>();
                }
                if (mMapDrawerMenuDataListener != null) {
                    mMapDrawerMenuDataListener.onVehiclesData(mVehicles, work, data);
                }
            } else {
                if (data instanceof GetMockAllLngLatsResp) {
                    // Mock responses have no status check; their vehicles go straight to the
                    // walker.
                    ArrayList<OpenVehicle> vehicles = new ArrayList<>(((GetMockAllLngLatsResp) data).getData().getLngLats());
                    mMockStep++;
                    // mMockStep is an int, so this is true only when it reaches exactly
                    // Integer.MAX_VALUE. The maps are then cleared and the step starts again from
                    // 0.
                    if (mMockStep >= Integer.MAX_VALUE) {
                        mFragment.clearMaps();
                        mMockStep = 0;
                    }
                    mVehicles = createTreeViewVehicles(vehicles);
                    if (mMapDrawerMenuDataListener != null) {
                        mMapDrawerMenuDataListener.onVehiclesData(mVehicles, work, data);
                    }
                } else {
                    // Among other successful requests, only group requests such as the removal
                    // sent from the delete menu item clear the tree and reload.
                    if (work instanceof VehicleMapGroupReq) {
                        cleanTreeView();
                        mFragment.refresh();
                    }
                }
            }

        } else {
            // A failed group-list request still notifies the listener, passing the previous
            // mVehicles. Any other failure, including a mock request, only shows the server
            // message as a warning toast.
            if (data instanceof GetAllLngLatsGroupResp) {
                if (mMapDrawerMenuDataListener != null) {
                    mMapDrawerMenuDataListener.onVehiclesData(mVehicles, work, data);
                }
            } else {
                ToastUtil.warning(mDrawerLayout.getContext(), data.getMessage());
            }
        }
    }

}
