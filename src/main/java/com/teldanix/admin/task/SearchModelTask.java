package com.teldanix.admin.task;

import android.os.Handler;
import android.os.Looper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Searches a list already loaded, off the main thread: the listener picks the rows for the words,
 * then gets them back on the main thread with the adapter to show them in.
 */
public class SearchModelTask<T> {
    private final List<T> mData;
    private final BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    private final OnSearchModelDoInBackgroundListener<T> mListener;

    public SearchModelTask(List<T> data, BaseQuickAdapter<T, BaseViewHolder> adapter,
                           OnSearchModelDoInBackgroundListener<T> listener) {
        mData = data;
        mAdapter = adapter;
        mListener = listener;
    }

    /**
     * Starts the search for the words (the first argument, or none).
     */
    public void execute(String... words) {
        // Only the first word is searched; with no arguments the listener gets null.
        String word = words.length > 0 ? words[0] : null;
        Handler main = new Handler(Looper.getMainLooper());
        // Each call runs on its own thread. Results of overlapping searches reach onPostExecute in
        // the order they finish, not the order they started.
        new Thread(() -> {
            // The list is read on the worker thread, so it must not change on the main thread
            // while a search runs.
            List<T> result = mListener.doInBackground(mData, word);
            // Posted to the main looper because the adapter may only be touched on the main
            // thread.
            main.post(() -> mListener.onPostExecute(mAdapter, result));
        }).start();
    }

    public interface OnSearchModelDoInBackgroundListener<T> {

        /**
         * The rows of the data that the words find; runs off the main thread.
         */
        List<T> doInBackground(List<T> data, String words);

        /**
         * Shows the rows found in the adapter.
         */
        default void onPostExecute(BaseQuickAdapter<T, BaseViewHolder> adapter, List<T> data) {
            adapter.setNewData(data);
        }
    }
}
