/*
 * Response listing fuel cards as OpenOilCard entries, the same type that GetOilCardFromIdResp
 * returns.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenOilCard;

import java.util.List;

public class ListOilCardResp extends BaseResp {
    private List<OpenOilCard> data;//加油卡列表

    public List<OpenOilCard> getData() {
        return data;
    }
}
