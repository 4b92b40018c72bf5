/* Stand-in for the pedro RTMP client (rtmp-rtsp-stream-client-java, not on Maven Central; it streams
   from a device microphone to an RTMP server): only the members this app uses. */
package com.pedro.rtplibrary.rtmp;

import android.os.Handler;
import android.os.Looper;

import com.pedro.rtmp.utils.ConnectCheckerRtmp;

/**
 * Sends the microphone's sound to an RTMP server. This build records and sends nothing: a stream
 * that is started tells its checker it is connecting, then that the connection failed, and it
 * never counts as streaming.
 */
public class RtmpOnlyAudio {

    private final ConnectCheckerRtmp mChecker;
    private boolean mLogs = true;

    public RtmpOnlyAudio(ConnectCheckerRtmp checker) {
        mChecker = checker;
    }

    public void setLogs(boolean logs) {
        // Stored, never read: no RTMP client here to log, unlike the library.
        mLogs = logs;
    }

    /**
     * Nothing is recorded, so there is nothing to set up: always ready.
     */
    public boolean prepareAudio() {
        return true;
    }

    /**
     * Tells the checker, next on the main thread, that the connection to the URL started and
     * failed.
     */
    public void startStream(String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mChecker.onConnectionStartedRtmp(url);
            mChecker.onConnectionFailedRtmp("no RTMP client in this build");
        });
    }

    public boolean isStreaming() {
        return false;
    }

    public void stopRecord() {
    }

    public void stopStream() {
    }
}
