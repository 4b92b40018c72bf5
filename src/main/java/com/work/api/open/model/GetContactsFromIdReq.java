package com.work.api.open.model;

/**
 * One contact, by id.
 */
public class GetContactsFromIdReq extends BaseReq {
    /**
     * Null until setId is called. The id is text, not a number.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
