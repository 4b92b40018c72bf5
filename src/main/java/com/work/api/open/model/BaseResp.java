package com.work.api.open.model;

import com.http.network.model.ResponseWork;

/**
 * Base of the API's responses: code, message and, in subclasses, the data.
 */
public class BaseResp extends ResponseWork {
}
