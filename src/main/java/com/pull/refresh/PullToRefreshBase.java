package com.pull.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view: dragging down at its top refreshes, dragging up at its end loads more.
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private final T mRefreshableView;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private boolean mPullDownEnabled = true;
    private boolean mPullUpEnabled = true;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, T refreshableView) {
        super(context);
        setOrientation(VERTICAL);
        mRefreshableView = refreshableView;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setPullDownEnabled(boolean enabled) {
        mPullDownEnabled = enabled;
    }

    public void setPullUpEnabled(boolean enabled) {
        mPullUpEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Refreshes as if the user had pulled down.
     */
    public void doPullRefreshing() {
        if (mRefreshing || mListener == null) return;
        mRefreshing = true;
        mListener.onPullDownToRefresh(this);
    }

    /**
     * Ends a refresh or a load, so that the next pull starts another.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = event.getY();
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || mRefreshing) return false;
        float dy = event.getY() - mDownY;
        return (dy > mTouchSlop && mPullDownEnabled && !mRefreshableView.canScrollVertically(-1))
                || (-dy > mTouchSlop && mPullUpEnabled && !mRefreshableView.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP || mRefreshing || mListener == null) return true;
        float dy = event.getY() - mDownY;
        if (dy > mTouchSlop && mPullDownEnabled) {
            doPullRefreshing();
        } else if (-dy > mTouchSlop && mPullUpEnabled) {
            mRefreshing = true;
            mListener.onPullUpToRefresh(this);
        }
        return true;
    }
}
