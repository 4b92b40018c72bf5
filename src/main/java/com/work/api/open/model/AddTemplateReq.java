package com.work.api.open.model;

/**
 * A new SMS template, its text with ${paramsN} placeholders; it waits for review.
 */
public class AddTemplateReq extends BaseReq {
    private String name;
    /**
     * Placeholders are written ${params1}, ${params2} and so on.
     */
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
