/*
 * Response listing the referral staff as OpenReferral entries, read through getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenReferral;

import java.util.List;

public class ListReferralResp extends BaseResp {
    private List<OpenReferral> data;//招商员列表

    public List<OpenReferral> getData() {
        return data;
    }
}
