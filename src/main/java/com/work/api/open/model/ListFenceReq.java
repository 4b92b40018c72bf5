package com.work.api.open.model;

/**
 * Lists the company's fences.
 */
public class ListFenceReq extends BaseReq {
}
