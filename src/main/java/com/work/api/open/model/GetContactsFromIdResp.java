/*
 * Wraps the single contact returned by a by-id lookup in the response's data field.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenContacts;

/**
 * Response with one contact.
 */
public class GetContactsFromIdResp extends BaseResp {
    private OpenContacts data;

    public OpenContacts getData() {
        return data;
    }
}
