/*
 * Single scheduling lookup result that extends SchedulingExtendHandleResp and carries one
 * OpenGoods as its data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenGoods;

public class GetGoodFromIdResp extends SchedulingExtendHandleResp {
    private OpenGoods data;//调度

    public OpenGoods getData() {
        return data;
    }
}
