package com.work.api.open.model;

import com.work.api.open.model.client.OpenTrack;

/**
 * Response with a vehicle's track in a time range.
 */
public class ListRangeLngLatResp extends BaseResp {
    private OpenTrack data;

    /**
     * Returns the held track itself, not a copy, so changes show here.
     */
    public OpenTrack getData() {
        return data;
    }
}
