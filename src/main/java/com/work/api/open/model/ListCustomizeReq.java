package com.work.api.open.model;

/**
 * Asks the company's custom fields of dispatch tasks.
 */
public class ListCustomizeReq extends BaseReq {
}
