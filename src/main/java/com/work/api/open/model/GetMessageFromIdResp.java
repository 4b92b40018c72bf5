/*
 * Holds the message found by id in data, exposed through a getter with no setter.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMessage;

/**
 * One message.
 */
public class GetMessageFromIdResp extends BaseResp {
    private OpenMessage data;

    public OpenMessage getData() {
        return data;
    }
}
