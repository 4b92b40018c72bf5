/*
 * Carries one vehicle's violations in data as OpenViolation items, read only through the getter.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenViolation;

import java.util.List;

/**
 * Response listing one vehicle's violations.
 */
public class ListViolationResp extends BaseResp {
    private List<OpenViolation> data;

    public List<OpenViolation> getData() {
        return data;
    }
}
