/*
 * Response with the contact count as an int, which reads 0 when unset.
 */
package com.work.api.open.model;

public class CountContactsResp extends BaseResp {
    private int data;//通讯录数量

    public int getData() {
        return data;
    }
}
