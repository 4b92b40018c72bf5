/*
 * Scheduling list response that extends SchedulingExtendHandleResp; its data holds OpenScheduling
 * entries, not OpenGoods.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

public class ListGoodsResp extends SchedulingExtendHandleResp {
    private List<OpenScheduling> data;//调度列表

    public List<OpenScheduling> getData() {
        return data;
    }
}
