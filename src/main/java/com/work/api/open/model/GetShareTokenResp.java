package com.work.api.open.model;

import com.work.api.open.model.client.OpenShare;

/**
 * Response with the page and token of a shared vehicle location.
 */
public class GetShareTokenResp extends BaseResp {
    private OpenShare data;

    /**
     * Returns the held share itself, not a copy, so changes show here.
     */
    public OpenShare getData() {
        return data;
    }
}
