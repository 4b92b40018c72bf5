package com.work.api.open.model.client;

/**
 * A frequently asked question: its title.
 */
public class OpenQuestion {
    /**
     * Only the title is held; no answer text is part of this model.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
