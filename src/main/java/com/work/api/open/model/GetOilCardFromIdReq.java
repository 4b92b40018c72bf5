package com.work.api.open.model;

/**
 * Asks for one oil card by id.
 */
public class GetOilCardFromIdReq extends BaseReq {
    /**
     * Null until setId is called. It is carried as text.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
