package com.teldanix.admin.view.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree view: its value, children, whether it is checked and open, and the holder that
 * makes its row.
 */
public class TreeNode {
    private Object mValue;
    /**
     * Insertion order is kept and duplicates are allowed; children have no link back to their
     * parent.
     */
    private final List<TreeNode> mChildren = new ArrayList<>();
    private boolean mSelected;
    private boolean mExpanded;
    private BaseNodeViewHolder<?> mViewHolder;

    public TreeNode(Object value) {
        mValue = value;
    }

    /**
     * The invisible node the tree's first level hangs from.
     */
    public static TreeNode root() {
        // Its value is null, so it must never be given a row.
        return new TreeNode(null);
    }

    public void addChild(TreeNode child) {
        mChildren.add(child);
    }

    public void addChildren(List<TreeNode> children) {
        mChildren.addAll(children);
    }

    public List<TreeNode> getChildren() {
        // The live list is returned: changes reach the tree model but not rows already built.
        return mChildren;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public BaseNodeViewHolder<?> getViewHolder() {
        return mViewHolder;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder<?> viewHolder) {
        mViewHolder = viewHolder;
        // Links both ways. Giving the same holder to a second node re-points it to that node.
        viewHolder.mNode = this;
        return this;
    }

    /**
     * Hears a tap on a node's row.
     */
    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Makes the row of a node, once, and shows the node's value in it again on updateView.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected final Context context;
        protected TreeNode mNode;
        private View mView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public View getView() {
            // The row is built once, on the first call; later value changes need updateView. mNode
            // must be set through setViewHolder first.
            if (mView == null) {
                // The cast is unchecked: a value of the wrong type fails only later, where the
                // holder uses it.
                mView = createNodeView(mNode, (E) mNode.getValue());
            }
            return mView;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Shows the node's value and check again, once its row is made.
         */
        public abstract void updateView();
    }
}
