package com.pelrono.model;

import java.util.List;

/**
 * What a list dialog shows: its title and its entries.
 */
public class DialogModel {
    private String title;
    /**
     * The entries, in the order the dialog lists them.
     */
    private List<String> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
