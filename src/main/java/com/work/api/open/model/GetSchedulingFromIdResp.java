/*
 * Holds the dispatch task found by id in data, the same OpenScheduling model the task lists use.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

/**
 * Response with one dispatch task.
 */
public class GetSchedulingFromIdResp extends BaseResp {
    private OpenScheduling data;

    public OpenScheduling getData() {
        return data;
    }
}
