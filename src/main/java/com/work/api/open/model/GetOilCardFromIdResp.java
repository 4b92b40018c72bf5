/*
 * Response carrying one fuel card's information as an OpenOilCard object.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenOilCard;

public class GetOilCardFromIdResp extends BaseResp {
    private OpenOilCard data;//加油卡信息

    public OpenOilCard getData() {
        return data;
    }
}
