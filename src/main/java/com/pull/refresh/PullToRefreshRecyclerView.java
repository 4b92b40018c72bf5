package com.pull.refresh;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView} that refreshes when pulled.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    /**
     * The list is added to this view, so it must not have a parent yet.
     */
    public PullToRefreshRecyclerView(Context context, RecyclerView view) {
        super(context, view);
    }
}
