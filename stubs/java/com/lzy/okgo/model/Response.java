/*
 * Stand-in for OkGo's Response (com.lzy.okgo), which is not served: a finished request's body, headers, HTTP code
 * and failure.
 */
package com.lzy.okgo.model;

import okhttp3.Headers;

public class Response<T> {
    private final T body;
    private final Headers headers;
    private final int code;
    private final Throwable exception;

    public Response(T body, Headers headers, int code, Throwable exception) {
        this.body = body;
        this.headers = headers;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Headers headers() {
        return headers;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
