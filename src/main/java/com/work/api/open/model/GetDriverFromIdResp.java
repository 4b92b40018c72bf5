/*
 * Holds the driver returned by a by-id lookup in data, exposed through a getter and no setter.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenDriver;

/**
 * Response with one driver.
 */
public class GetDriverFromIdResp extends BaseResp {
    private OpenDriver data;

    public OpenDriver getData() {
        return data;
    }
}
