package com.work.api.open.model;

import com.http.network.model.RequestWork;

/**
 * Base of the API's requests.
 */
public class BaseReq extends RequestWork {
}
