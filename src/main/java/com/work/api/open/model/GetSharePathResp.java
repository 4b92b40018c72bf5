/*
 * Response carrying path coordinates and vehicle information together in one OpenShare.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenShare;

public class GetSharePathResp extends BaseResp {
    private OpenShare data;//查询路径经纬度和车辆信息

    public OpenShare getData() {
        return data;
    }
}
