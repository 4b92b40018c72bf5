package com.pull.refresh;

import android.content.Context;

import android.widget.GridView;

/**
 * A {@link GridView} that refreshes when pulled.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    /**
     * The grid is added to this view, so it must not have a parent yet.
     */
    public PullToRefreshGridView(Context context, GridView view) {
        super(context, view);
    }
}
