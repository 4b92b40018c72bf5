package com.work.api.open.model.client;

/**
 * One bill of the company's SMS and violation-query credits; no screen reads its fields.
 */
public class OpenSmsWz {
}
