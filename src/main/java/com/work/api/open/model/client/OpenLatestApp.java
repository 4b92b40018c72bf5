package com.work.api.open.model.client;

/**
 * The most recently published app: its version code.
 */
public class OpenLatestApp {
    /**
     * An int, so it compares with the installed app's version code as a number.
     */
    private int code;

    public int getCode() {
        return code;
    }
}
