package com.work.api.open.model;

/**
 * Lists the company's reminders whose content, plate or driver holds the keyword.
 */
public class ListRemindReq extends BaseReq {
    /**
     * Null until setKeyword is called. It is carried as text.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
