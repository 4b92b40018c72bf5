package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;

import java.util.List;

/**
 * The company's expenses, newest first.
 */
public class ListExpenseResp extends BaseResp {
    private List<OpenExpense> data;//费用列表

    /**
     * Newest first, so the latest expense is element 0 of the list.
     */
    public List<OpenExpense> getData() {
        return data;
    }
}
