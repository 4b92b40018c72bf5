/*
 * Response carrying a single leave record as an OpenLeave object.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLeave;

public class GetLeaveFromIdResp extends BaseResp {
    private OpenLeave data;//请假信息

    public OpenLeave getData() {
        return data;
    }
}
