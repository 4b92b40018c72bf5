package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;
import java.util.List;

/**
 * Response listing dispatch tasks, or drivers or vehicles each with their tasks by day.
 */
public class ListSchedulingResp extends BaseResp {
    private List<OpenScheduling> data;

    /**
     * Hands out the list itself, not a copy, so changes show in this response.
     */
    public List<OpenScheduling> getData() {
        return data;
    }
}
