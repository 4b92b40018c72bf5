/* Stand-in for WlMedia (not on Maven Central; its player is native code): only the members this app uses. */
package com.ywl5320.wlmedia.enums;

/**
 * What a player plays of its source.
 */
public enum WlPlayModel {
    PLAYMODEL_ONLY_AUDIO
}
