package com.pull.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pull.refresh.listener.ILoadingLayout;
import com.pull.refresh.view.RecyclerViewWithEmptyAndLoadMore;

/**
 * Wraps a scrolling view: dragging down at its top refreshes, dragging up at its end loads more.
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        /**
         * Pull down and pull up both start the refreshing state. Until onRefreshComplete is
         * called, every later pull is ignored.
         */
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);

        /**
         * How far the pull has come (1 = far enough to refresh) and what letting go would do.
         */
        void onPullDownToRefreshing(float progress, ILoadingLayout.State state);
    }

    private final T mRefreshableView;
    private final FrameLayout mFrame;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private boolean mPullDownEnabled = true;
    private boolean mPullUpEnabled = true;
    /**
     * True from the start of a refresh or load until onRefreshComplete. While it is true, touches
     * are swallowed and no new pull begins.
     */
    private boolean mRefreshing;
    private float mDownY;
    private View mEmptyView;
    private RecyclerView.Adapter<?> mObservedAdapter;
    /**
     * Keeps the empty view in step with the adapter's item count as rows are added, removed or
     * replaced.
     */
    private final RecyclerView.AdapterDataObserver mEmptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public PullToRefreshBase(Context context, T refreshableView) {
        super(context);
        setOrientation(VERTICAL);
        mRefreshableView = refreshableView;
        // A move must go past this distance before it counts as a pull rather than a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // the scrolling view sits in a frame of its own, as the screens that size it expect
        mFrame = new FrameLayout(context);
        mFrame.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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

    /**
     * Refreshes as if the user had pulled down.
     */
    public void doPullRefreshing() {
        // Does nothing while a refresh or load is running, or when there is no listener to hear
        // it.
        if (mRefreshing || mListener == null) return;
        mRefreshing = true;
        // The header is told first, at full progress, so it already shows refreshing when the work
        // starts.
        mListener.onPullDownToRefreshing(1, ILoadingLayout.State.REFRESHING);
        mListener.onPullDownToRefresh(this);
    }

    /**
     * Shows the view in place of the list while the list's adapter has no items (below the list's
     * header, for a list with an empty header).
     */
    public void setEmptyView(View emptyView) {
        // Only one empty view is held at a time; a second call replaces the first.
        if (mEmptyView != null) removeView(mEmptyView);
        mEmptyView = emptyView;
        // Index 0 puts the empty view above the frame. Index 1 puts it below the frame, under the
        // header row.
        addView(emptyView, hasEmptyHeader() ? 1 : 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only a RecyclerView's adapter is watched, and only one already set on the list. For any
        // other view the empty view is added but never shown or hidden here.
        RecyclerView.Adapter<?> adapter = mRefreshableView instanceof RecyclerView ? ((RecyclerView) mRefreshableView).getAdapter() : null;
        if (adapter != null && adapter != mObservedAdapter) {
            // one observer, heard once, however often the screen sets its empty view
            adapter.registerAdapterDataObserver(mEmptyObserver);
            mObservedAdapter = adapter;
        }
        updateEmptyView();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private void updateEmptyView() {
        if (mEmptyView == null || !(mRefreshableView instanceof RecyclerView)) return;
        RecyclerView.Adapter<?> adapter = ((RecyclerView) mRefreshableView).getAdapter();
        boolean header = hasEmptyHeader();
        // With a header, the header row is itself one item, so a count of 1 still counts as empty.
        boolean empty = adapter == null || adapter.getItemCount() <= (header ? 1 : 0);
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        if (header) {
            // the header row stays, as high as it needs, above the empty view
            mFrame.getLayoutParams().height = empty ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
            mFrame.requestLayout();
        } else {
            // Without a header the whole list is hidden, leaving only the empty view.
            mFrame.setVisibility(empty ? GONE : VISIBLE);
        }
    }

    private boolean hasEmptyHeader() {
        return mRefreshableView instanceof RecyclerViewWithEmptyAndLoadMore
                && ((RecyclerViewWithEmptyAndLoadMore) mRefreshableView).isEmptyHeader();
    }

    /**
     * Ends a refresh or a load, so that the next pull starts another.
     */
    public void onRefreshComplete() {
        // Only clears the flag; it does not reset the header.
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Recorded on every down, even one a child goes on to handle, so onTouchEvent measures
        // from the same point.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = event.getY();
        // Only moves are taken over; downs and ups still reach the children.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || mRefreshing) return false;
        float dy = event.getY() - mDownY;
        // A pull down is taken only when the view is at its top, and a pull up only when it is at
        // its end.
        return (dy > mTouchSlop && mPullDownEnabled && !mRefreshableView.canScrollVertically(-1))
                || (-dy > mTouchSlop && mPullUpEnabled && !mRefreshableView.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The events are consumed even while refreshing or with no listener, so they go no
        // further.
        if (mRefreshing || mListener == null) return true;
        float dy = event.getY() - mDownY;
        // Progress 1 is a drag of a quarter of this view's height; in an 800-pixel view that is
        // 200 pixels.
        float progress = dy / (getHeight() / 4f);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dy > 0 && mPullDownEnabled) {
            mListener.onPullDownToRefreshing(progress, progress >= 1 ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        // Checked in order: a full pull down refreshes, otherwise a pull up past the slop loads
        // more, otherwise a short pull down resets the header.
        if (progress >= 1 && mPullDownEnabled) {
            doPullRefreshing();
        } else if (-dy > mTouchSlop && mPullUpEnabled) {
            // Set before the listener runs, so a listener that finishes at once and calls
            // onRefreshComplete leaves the flag cleared.
            mRefreshing = true;
            mListener.onPullUpToRefresh(this);
        } else if (dy > 0 && mPullDownEnabled) {
            mListener.onPullDownToRefreshing(0, ILoadingLayout.State.RESET);
        }
        return true;
    }
}
