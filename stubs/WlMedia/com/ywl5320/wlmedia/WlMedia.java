/* Stand-in for WlMedia (not on Maven Central; its player is native code): only the members this app uses. */
package com.ywl5320.wlmedia;

import android.os.Handler;
import android.os.Looper;

import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.listener.WlOnMediaInfoListener;

/**
 * A media player. Its decoder is native code that can't run here, so it plays nothing: preparing
 * a source answers through the listener's onError that no stream is available.
 */
public class WlMedia {

    private static final int ERROR_NO_PLAYER = -1;

    private WlPlayModel mPlayModel;
    private String mSource;
    private WlOnMediaInfoListener mListener;

    public void setPlayModel(WlPlayModel playModel) {
        // Stored and never read, since nothing is played.
        mPlayModel = playModel;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setOnMediaInfoListener(WlOnMediaInfoListener listener) {
        mListener = listener;
    }

    /**
     * Tells the listener, next on the main thread, that the source can't be played.
     */
    public void prepared() {
        WlOnMediaInfoListener listener = mListener;
        if (listener != null) {
            String message = "no stream available: this build has no media player (" + mSource + ")";
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_PLAYER, message));
        }
    }

    /**
     * Nothing was prepared, so nothing starts.
     */
    public void start() {
    }

    public void stop() {
    }
}
