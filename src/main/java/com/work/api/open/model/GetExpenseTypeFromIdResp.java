package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;

/**
 * One expense type looked up by id.
 */
public class GetExpenseTypeFromIdResp extends BaseResp {
    /**
     * Expense types share the OpenExpense model with expenses, as in ListExpenseTypeResp.
     */
    private OpenExpense data;//费用类别

    public OpenExpense getData() {
        return data;
    }
}
