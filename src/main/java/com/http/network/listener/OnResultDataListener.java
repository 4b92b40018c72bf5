package com.http.network.listener;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;

/**
 * Receives the answer of a call on the main thread.
 */
public interface OnResultDataListener {
    /**
     * request is the model that was sent; response carries the code, the message and the extra
     * arguments.
     */
    void onResult(RequestWork request, ResponseWork response) throws Exception;
}
