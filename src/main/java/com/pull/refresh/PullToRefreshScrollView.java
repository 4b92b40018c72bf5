package com.pull.refresh;

import android.content.Context;

import android.widget.ScrollView;

/**
 * A {@link ScrollView} that refreshes when pulled.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * The scroll view is added to this view, so it must not have a parent yet.
     */
    public PullToRefreshScrollView(Context context, ScrollView view) {
        super(context, view);
    }
}
