package com.pull.refresh;

import android.content.Context;

import android.webkit.WebView;

/**
 * A {@link WebView} that refreshes when pulled.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * The web view is added to this view, so it must not have a parent yet.
     */
    public PullToRefreshWebView(Context context, WebView view) {
        super(context, view);
    }
}
