/* Stand-in for the pedro RTMP client (rtmp-rtsp-stream-client-java, not on Maven Central; it streams
   from a device microphone to an RTMP server): only the members this app uses. */
package com.pedro.rtmp.utils;

/**
 * What an RTMP stream tells of its connection.
 */
public interface ConnectCheckerRtmp {

    void onConnectionStartedRtmp(String rtmpUrl);

    void onConnectionSuccessRtmp();

    void onConnectionFailedRtmp(String reason);

    void onNewBitrateRtmp(long bitrate);

    void onDisconnectRtmp();

    void onAuthErrorRtmp();

    void onAuthSuccessRtmp();
}
