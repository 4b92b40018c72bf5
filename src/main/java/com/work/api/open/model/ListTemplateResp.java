package com.work.api.open.model;

import com.work.api.open.model.client.OpenTemplate;

import java.util.List;

/**
 * Response listing a page of SMS templates.
 */
public class ListTemplateResp extends BaseResp {
    private List<OpenTemplate> data;

    /**
     * Hands out the list itself, not a copy, so changes show in this response.
     */
    public List<OpenTemplate> getData() {
        return data;
    }
}
