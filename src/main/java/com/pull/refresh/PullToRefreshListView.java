package com.pull.refresh;

import android.content.Context;

import android.widget.ListView;

/**
 * A {@link ListView} that refreshes when pulled.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * The list is added to this view, so it must not have a parent yet.
     */
    public PullToRefreshListView(Context context, ListView view) {
        super(context, view);
    }
}
