package com.pelrono.listener;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.pull.refresh.PullToRefreshGridView;
import com.pull.refresh.PullToRefreshListView;
import com.pull.refresh.PullToRefreshRecyclerView;
import com.pull.refresh.PullToRefreshScrollView;
import com.pull.refresh.PullToRefreshWebView;

/**
 * 说明：使用pullToRefresh控件支持的接口
 */
public interface PullHomeWorkListener {

    /***是否支持上拉加载**/
    boolean isPullUpLoad();

    /***是否支持下拉刷新**/
    boolean isPullDownLoad();

    /***显示空布局**/
    boolean isEmptyReload();

    /***空布局点击监听**/
    void onEmptyReloadListener();

    /**构建RefreshListView**/
    PullToRefreshListView createRefreshListView();

    /**构建RefreshListView**/
    PullToRefreshListView createRefreshListView(ListView listView);

    /**获取已经设定到pull刷新的listView**/
    ListView getListView();

    /**创建一个可支持下拉刷新的GridView**/
    PullToRefreshGridView createRefreshGridView();

    /**创建一个可支持下拉刷新的GridView**/
    PullToRefreshGridView createRefreshGridView(GridView gridView);

    /**获取已经设定到pull刷新的gridView**/
    GridView getGridView();

    /**创建一个可支持下拉刷新的WebView**/
    PullToRefreshWebView createRefreshWebView();

    /**创建一个可支持下拉刷新的WebView**/
    PullToRefreshWebView createRefreshWebView(WebView webView);

    /**获取已经设定到pull刷新的webView(创建webView)**/
    WebView getWebView();

    /**创建一个可支持下拉刷新的 ScrollView**/
    PullToRefreshScrollView createRefreshScrollView();

    /**创建一个可支持下拉刷新的 ScrollView**/
    PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView);

    /**获取已经设定到pull刷新的 ScrollView**/
    ScrollView getScrollView();

    /**创建一个可支持下拉刷新的 RecyclerView**/
    PullToRefreshRecyclerView createRefreshRecyclerView();

    /**创建一个可支持下拉刷新的 RecyclerView**/
    PullToRefreshRecyclerView createRefreshRecyclerView(RecyclerView recyclerView);

    /**获取已经设定到pull刷新的 RecyclerView**/
    RecyclerView getRecyclerView();
}
