/*
 * Response listing leave records as OpenLeave entries, exposed through a getter only.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLeave;

import java.util.List;

public class ListLeaveResp extends BaseResp {
    private List<OpenLeave> data;//请假列表

    public List<OpenLeave> getData() {
        return data;
    }
}
