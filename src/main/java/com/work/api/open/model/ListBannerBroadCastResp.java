/*
 * Response holding a list of OpenBroadcast entries, the same element type used by the other
 * broadcast lists.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenBroadcast;

import java.util.List;

public class ListBannerBroadCastResp extends BaseResp {
    private List<OpenBroadcast> data;

    public List<OpenBroadcast> getData() {
        return data;
    }
}
