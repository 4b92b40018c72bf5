/*
 * Response carrying the most recently published app release as an OpenLatestApp.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLatestApp;

public class GetLatestAppResp extends BaseResp {
    private OpenLatestApp data;//最后一次发布的APP

    public OpenLatestApp getData() {
        return data;
    }
}
