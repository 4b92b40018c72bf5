package com.work.api.open.model;

/**
 * Asks for one message by its id.
 */
public class GetMessageFromIdReq extends BaseReq {
    /**
     * Null until setId is called. It is carried as text.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
