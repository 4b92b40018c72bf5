/*
 * Response listing notices as OpenNotice entries, returned through getData only.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenNotice;

import java.util.List;

public class ListNoticeResp extends BaseResp {
    private List<OpenNotice> data;//通知列表

    public List<OpenNotice> getData() {
        return data;
    }
}
