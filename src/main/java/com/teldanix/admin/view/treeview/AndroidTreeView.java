package com.teldanix.admin.view.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.teldanix.admin.view.treeview.model.TreeNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a tree of nodes as rows under one another, each node's children in a box below its row
 * (in the container style, which indents them), shown while the node is open. A tap on a row opens
 * or closes the node and goes to the node click listener.
 */
public class AndroidTreeView {
    private final Context mContext;
    private final TreeNode mRoot;
    /**
     * One children box per built node, filled by getView; expandAll relies on it.
     */
    private final Map<TreeNode, View> mContainers = new HashMap<>();
    private int mContainerStyle;
    private TreeNode.TreeNodeClickListener mNodeClickListener;

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    /**
     * Whether nodes open and close animated; this tree shows them at once.
     */
    public void setDefaultAnimation(boolean animation) {
    }

    public void setDefaultContainerStyle(int style) {
        mContainerStyle = style;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        mNodeClickListener = listener;
    }

    /**
     * Call this once: each holder caches its row, and a view can have only one parent.
     */
    public View getView() {
        ScrollView scroll = new ScrollView(mContext);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout rows = new LinearLayout(mContext);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The root has no row of its own; its children form the first level.
        for (TreeNode node : mRoot.getChildren()) {
            rows.addView(nodeView(node));
        }
        scroll.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    private View nodeView(TreeNode node) {
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        // Every node needs a view holder set before the tree is built.
        View row = node.getViewHolder().getView();
        box.addView(row);
        // The style is applied as the default style resource; 0 applies none.
        LinearLayout children = new LinearLayout(mContext, null, 0, mContainerStyle);
        children.setOrientation(LinearLayout.VERTICAL);
        // The open state is read at build time. Calling setExpanded on the node later does not
        // change the view.
        children.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        for (TreeNode child : node.getChildren()) {
            children.addView(nodeView(child));
        }
        box.addView(children);
        mContainers.put(node, children);
        // Replaces any click listener the holder set on its row. The node is toggled before the
        // listener runs, so the listener sees the new state.
        row.setOnClickListener(v -> {
            node.setExpanded(!node.isExpanded());
            children.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
            if (mNodeClickListener != null) {
                mNodeClickListener.onClick(node, node.getValue());
            }
        });
        return box;
    }

    public void expandAll() {
        // Only nodes built by getView are opened; before getView this does nothing. Leaves are
        // marked open too.
        for (Map.Entry<TreeNode, View> entry : mContainers.entrySet()) {
            entry.getKey().setExpanded(true);
            entry.getValue().setVisibility(View.VISIBLE);
        }
    }
}
