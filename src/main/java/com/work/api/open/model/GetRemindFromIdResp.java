/*
 * Holds the reminder found by id in data, the same OpenRemind model the reminder list uses.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenRemind;

/**
 * Response with one reminder.
 */
public class GetRemindFromIdResp extends BaseResp {
    private OpenRemind data;

    public OpenRemind getData() {
        return data;
    }
}
