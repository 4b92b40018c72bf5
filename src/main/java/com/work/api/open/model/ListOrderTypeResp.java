package com.work.api.open.model;

import com.work.api.open.model.client.OpenOrderType;
import java.util.List;

/**
 * Response listing order types, cities or assign types, which share one model.
 */
public class ListOrderTypeResp extends BaseResp {
    private List<OpenOrderType> data;

    /**
     * Cities and assign types also come in this one model, so not every field applies to each.
     */
    public List<OpenOrderType> getData() {
        return data;
    }
}
