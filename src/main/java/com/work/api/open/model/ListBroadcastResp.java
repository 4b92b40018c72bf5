/*
 * Response listing live broadcasts as OpenBroadcast entries, which getData hands back directly.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenBroadcast;

import java.util.List;

public class ListBroadcastResp extends BaseResp {
    private List<OpenBroadcast> data;//直播列表

    public List<OpenBroadcast> getData() {
        return data;
    }
}
