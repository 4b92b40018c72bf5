package com.work.api.open.model;

/**
 * Lists the company's expenses.
 */
public class ListExpenseReq extends BaseReq {
}
