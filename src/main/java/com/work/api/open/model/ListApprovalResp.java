package com.work.api.open.model;

import com.work.api.open.model.client.OpenApproval;

import java.util.List;

/**
 * The requests of one kind, newest first.
 */
public class ListApprovalResp extends BaseResp {
    private List<OpenApproval> data;

    /**
     * Newest first, so the latest request is element 0. The list itself is returned, not a copy.
     */
    public List<OpenApproval> getData() {
        return data;
    }
}
