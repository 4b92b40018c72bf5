/*
 * Carries one page of messages in data, each the OpenMessage model of the by-id lookup.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMessage;

import java.util.List;

/**
 * One page of messages.
 */
public class ListMessageResp extends BaseResp {
    private List<OpenMessage> data;

    public List<OpenMessage> getData() {
        return data;
    }
}
