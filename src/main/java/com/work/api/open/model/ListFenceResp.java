/*
 * Carries the company's fences in data, each an OpenFence as in the by-id response.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenFence;

import java.util.List;

/**
 * Response listing fences.
 */
public class ListFenceResp extends BaseResp {
    private List<OpenFence> data;

    public List<OpenFence> getData() {
        return data;
    }
}
