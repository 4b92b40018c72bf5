package com.pull.refresh.listener;

/**
 * The header shown while pulling.
 */
public interface ILoadingLayout {

    enum State {
        /**
         * A pull goes RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH once far enough, then REFRESHING.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }
}
