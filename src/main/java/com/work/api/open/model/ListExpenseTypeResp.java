/*
 * Carries the expense types as OpenExpense items, the same model that the expense list uses.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;

import java.util.List;

/**
 * The company's expense types.
 */
public class ListExpenseTypeResp extends BaseResp {
    private List<OpenExpense> data;//费用类别列表

    public List<OpenExpense> getData() {
        return data;
    }
}
