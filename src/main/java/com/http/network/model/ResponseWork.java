package com.http.network.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Base of every response model: the server's code and message, and the extra arguments the caller
 * passed with the request.
 */
public class ResponseWork {
    /**
     * Code of a handled call; a transport failure keeps {@link #CODE_NETWORK}.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NETWORK = -1;

    /**
     * Starts as CODE_NETWORK, so a response the server never filled reads as failed in isSuccess.
     */
    private int code = CODE_NETWORK;
    private String message;
    /**
     * Kept out of the JSON: the extra arguments are set locally and are never read from or written
     * to the body.
     */
    @JsonIgnore
    private Object[] positionParams;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The i-th extra argument given to the call, or null when there is none.
     */
    public Object getPositionParams(int i) {
        // An index past the end, or no arguments at all, gives null rather than an exception; a
        // negative index still throws.
        return positionParams != null && i < positionParams.length ? positionParams[i] : null;
    }

    public void setPositionParams(Object[] positionParams) {
        this.positionParams = positionParams;
    }
}
