/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not on Maven Central): only the members this app calls. */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Adapter whose rows use a layout chosen by view type: each type is registered with addItemType,
 * and the subclass gives each row its type by overriding getDefItemViewType.
 */
public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    int getLayoutId(int viewType) {
        int layoutResId = mLayouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalStateException("No layout was added with addItemType for view type " + viewType);
        }
        return layoutResId;
    }
}
