/*
 * Carries one SMS notice template as a serializable bean; id and noticeName have setters, while
 * content and the default flag have only getters, so this class never changes them.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * An SMS template for notifying a task's driver; the default one is preselected.
 */
public class OpenNotice implements Serializable {
    private String id;
    private String noticeName;
    private String content;
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public String getContent() {
        return content;
    }

    public boolean isIsDefault() {
        return isDefault;
    }
}
