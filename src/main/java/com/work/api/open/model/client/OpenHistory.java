package com.work.api.open.model.client;

/**
 * One entry of a dispatch task's operation log: who did what, and when.
 */
public class OpenHistory {
    private String userName;
    private String content;
    /**
     * Kept as the text the response carries; nothing here parses it into a date.
     */
    private String gmtCreated;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }
}
