package com.work.api.open.model.client;

/**
 * A shared mini-program page, its title, and the token that opens it.
 */
public class OpenShare {
    private String path;
    /**
     * The token belongs to this path; send them together.
     */
    private String shareToken;
    private String title;

    public String getPath() {
        return path;
    }

    public String getShareToken() {
        return shareToken;
    }

    public String getTitle() {
        return title;
    }
}
