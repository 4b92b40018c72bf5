package com.work.api.open.model.client;

/**
 * A shared mini-program page and the token that opens it.
 */
public class OpenShare {
    private String path;
    private String shareToken;

    public String getPath() {
        return path;
    }

    public String getShareToken() {
        return shareToken;
    }
}
