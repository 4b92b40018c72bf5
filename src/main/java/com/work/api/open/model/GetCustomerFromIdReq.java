package com.work.api.open.model;

/**
 * One customer, by id.
 */
public class GetCustomerFromIdReq extends BaseReq {
    private String id;

    public void setId(String id) {
        // Null until setId is called. The id is passed on as text.
        this.id = id;
    }
}
