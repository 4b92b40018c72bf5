/* Stand-in for WlMedia (not on Maven Central; its player is native code): only the members this app uses. */
package com.ywl5320.wlmedia.listener;

import com.ywl5320.wlmedia.enums.WlComplete;

/**
 * What a player tells of its playback.
 */
public interface WlOnMediaInfoListener {

    void onPrepared();

    void onError(int code, String msg);

    void onComplete(WlComplete type, String msg);

    void onTimeInfo(double currentTime, double bufferTime);

    void onSeekFinish();

    void onLoopPlay(int loopCount);

    void onLoad(boolean load);

    byte[] decryptBuffer(byte[] encryptBuffer);

    byte[] readBuffer(int readSize);

    void onPause(boolean pause);
}
