package com.work.api.open.model;

import com.work.api.open.model.client.OpenContacts;

import java.util.List;

/**
 * Response listing a page of customers (as OpenContacts: name, parent, address...).
 */
public class ListCustomerResp extends BaseResp {
    private List<OpenContacts> data;

    /**
     * Hands out the list itself, not a copy, so changes show in this response.
     */
    public List<OpenContacts> getData() {
        return data;
    }
}
