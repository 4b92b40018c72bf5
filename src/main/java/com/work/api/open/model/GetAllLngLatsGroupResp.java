/*
 * Response listing vehicle groups as OpenGroupNode entries; getData returns the held list itself,
 * not a copy.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenGroupNode;

import java.util.List;

public class GetAllLngLatsGroupResp extends BaseResp {
    private List<OpenGroupNode> data;//车辆分组列表

    public List<OpenGroupNode> getData() {
        return data;
    }
}
