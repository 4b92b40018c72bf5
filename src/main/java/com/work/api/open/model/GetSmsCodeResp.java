package com.work.api.open.model;

/**
 * Answer to an SMS code request.
 */
public class GetSmsCodeResp extends BaseResp {
}
