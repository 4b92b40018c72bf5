/*
 * Response listing subordinate group entries as OpenCustomerTree objects, read through getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCustomerTree;

import java.util.List;

public class ListCustomerTreeResp extends BaseResp {
    private List<OpenCustomerTree> data;//下级集团列表

    public List<OpenCustomerTree> getData() {
        return data;
    }
}
