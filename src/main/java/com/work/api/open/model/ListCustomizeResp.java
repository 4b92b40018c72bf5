package com.work.api.open.model;

import com.work.api.open.model.client.OpenCustomize;
import java.util.List;

/**
 * Response listing the custom fields of dispatch tasks.
 */
public class ListCustomizeResp extends BaseResp {
    private List<OpenCustomize> data;

    /**
     * Hands out the list itself, not a copy, so changes show in this response.
     */
    public List<OpenCustomize> getData() {
        return data;
    }
}
