package com.http.network.model;

/**
 * Base of every request model: its fields are posted as the JSON body of a call.
 */
public class RequestWork {
}
