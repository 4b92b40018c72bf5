package com.work.api.open.model;

/**
 * Lists the company's oil cards whose number, holder or bound driver or plate holds the keyword.
 */
public class ListOilCardReq extends BaseReq {
    /**
     * Null until setKeyword is called. It is carried as text.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
