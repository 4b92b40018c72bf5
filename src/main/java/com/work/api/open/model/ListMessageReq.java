package com.work.api.open.model;

/**
 * Asks for a page of messages: hasRead 1 unread, 2 read, 3 all; type "0" for all or a
 * comma-joined list of type codes; a keyword searched in title and content; the offset of the page.
 */
public class ListMessageReq extends BaseReq {
    /**
     * Unset it is 0, which is none of 1, 2 or 3.
     */
    private int hasRead;
    private int offset;
    /**
     * For two types, send their codes comma-joined, as in "a,b". "0" on its own means all.
     */
    private String type;
    private String keyword;

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
