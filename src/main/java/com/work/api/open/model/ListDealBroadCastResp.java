/*
 * Response listing project deal shares, using OpenBroadcast as the element type.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenBroadcast;

import java.util.List;

public class ListDealBroadCastResp extends BaseResp {
    private List<OpenBroadcast> data;//项目交易分享

    public List<OpenBroadcast> getData() {
        return data;
    }
}
