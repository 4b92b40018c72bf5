/*
 * Carries a list of drivers in data, read through a getter with no setter.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenDriver;

import java.util.List;

/**
 * Response listing drivers.
 */
public class ListDriverResp extends BaseResp {
    private List<OpenDriver> data;

    public List<OpenDriver> getData() {
        return data;
    }
}
