/*
 * Response wrapping the message counts in one OpenCount object returned by getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCount;

public class CountMsgResp extends BaseResp {
    private OpenCount data;//统计数量

    public OpenCount getData() {
        return data;
    }
}
