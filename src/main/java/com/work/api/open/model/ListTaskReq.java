package com.work.api.open.model;

/**
 * A page of the company's broadcast SMS tasks (40 from the offset), those whose name or text
 * holds the keyword.
 */
public class ListTaskReq extends BaseReq {
    private String keyword;
    /**
     * Pages hold 40 tasks, so the second page starts at offset 40.
     */
    private int offset;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
