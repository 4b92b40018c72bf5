/*
 * Response listing order information as OpenOrder entries, read through getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenOrder;

import java.util.List;

public class ListSchOrderResp extends BaseResp {
    private List<OpenOrder> data;//订单列表信息

    public List<OpenOrder> getData() {
        return data;
    }
}
