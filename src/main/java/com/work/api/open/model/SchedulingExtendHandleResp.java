package com.work.api.open.model;

/**
 * Base of the responses with cargo goods and tasks, whose custom fields come as openExtend.
 */
public class SchedulingExtendHandleResp extends BaseResp {
}
