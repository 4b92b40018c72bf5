/* Stand-in for WlMedia (not on Maven Central; its player is native code): only the members this app uses. */
package com.ywl5320.wlmedia.enums;

/**
 * Why a playback ended, as WlOnMediaInfoListener.onComplete tells it. No playback starts here,
 * so none ends.
 */
public enum WlComplete {
}
