/*
 * Carries one customer in data, using the same OpenContacts model that the contact responses use.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenContacts;

/**
 * Response with one customer.
 */
public class GetCustomerFromIdResp extends BaseResp {
    private OpenContacts data;

    public OpenContacts getData() {
        return data;
    }
}
