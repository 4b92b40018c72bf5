package com.work.api.open.model;

import com.work.api.open.model.client.OpenRemind;

import java.util.List;

/**
 * Response listing reminders, or reminder types (only their names).
 */
public class ListRemindResp extends BaseResp {
    private List<OpenRemind> data;

    /**
     * For reminder types only each element's name is filled.
     */
    public List<OpenRemind> getData() {
        return data;
    }
}
