/*
 * Response listing unloading information as OpenStop entries, returned by getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenStop;

import java.util.List;

public class ListStopResp extends BaseResp {
    private List<OpenStop> data;//卸货信息

    public List<OpenStop> getData() {
        return data;
    }
}
