/*
 * Response returning the computed order as one OpenScheduling object through getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

public class ComputeFeeResp extends BaseResp {
    private OpenScheduling data;//订单信息

    public OpenScheduling getData() {
        return data;
    }
}
