package com.work.api.open.model;

/**
 * Asks the company's assign types of dispatch tasks (made by the API client).
 */
public class ListSchAssignTypesReq extends BaseReq {
}
