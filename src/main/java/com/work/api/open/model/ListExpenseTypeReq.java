package com.work.api.open.model;

/**
 * Lists the company's expense types.
 */
public class ListExpenseTypeReq extends BaseReq {
}
