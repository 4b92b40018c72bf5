package com.work.api.open.model;

/**
 * Asks the company's stops whose name holds the keyword.
 */
public class ListStopReq extends BaseReq {
    /**
     * Null until setKeyword is called. It is carried as text.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
