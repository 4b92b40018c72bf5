package com.work.api.open.model;

import com.work.api.open.model.client.OpenMenu;

import java.util.List;

/**
 * The Home grid: its sections, each with its entries.
 */
public class ListUserMenuResp extends BaseResp {
    private List<OpenMenu> data;

    /**
     * Hands out the list itself, not a copy, so changes show in this response.
     */
    public List<OpenMenu> getData() {
        return data;
    }
}
