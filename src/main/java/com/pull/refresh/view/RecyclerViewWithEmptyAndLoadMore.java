package com.pull.refresh.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of a {@link com.pull.refresh.PullToRefreshRecyclerView}. With an empty header, its
 * first row is a header that stays in sight while the list has no other rows, the empty view
 * showing below it.
 */
public class RecyclerViewWithEmptyAndLoadMore extends RecyclerView {
    private boolean mEmptyHeader;

    public RecyclerViewWithEmptyAndLoadMore(Context context) {
        super(context);
    }

    /**
     * Set this before the empty view is given to the wrapping PullToRefreshBase, which reads it to
     * place that view.
     */
    public void setEmptyHeader(boolean emptyHeader) {
        mEmptyHeader = emptyHeader;
    }

    public boolean isEmptyHeader() {
        return mEmptyHeader;
    }
}
