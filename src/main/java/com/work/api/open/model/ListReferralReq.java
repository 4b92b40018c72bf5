package com.work.api.open.model;

/**
 * Request for the people the user referred; it carries no filters.
 */
public class ListReferralReq extends BaseReq {
}
