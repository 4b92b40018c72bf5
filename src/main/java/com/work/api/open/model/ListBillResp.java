/*
 * Response listing bills as OpenSmsWz entries; unlike most responses here, it also offers setData
 * to replace the list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenSmsWz;

import java.util.List;

public class ListBillResp extends BaseResp {
    private List<OpenSmsWz> data;//账单列表

    public List<OpenSmsWz> getData() {
        return data;
    }

    public void setData(List<OpenSmsWz> data) {
        this.data = data;
    }
}
