/*
 * Holds the fence returned by a by-id lookup in data, readable through its getter only.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenFence;

/**
 * Response with one fence.
 */
public class GetFenceFromIdResp extends BaseResp {
    private OpenFence data;

    public OpenFence getData() {
        return data;
    }
}
