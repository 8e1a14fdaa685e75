/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): the outcome
 * of a request: parsed data on success, the error otherwise. Its result code is 1 and its state 6
 * (finished) when an answer came; otherwise the code is the HTTP status (-1 when none came).
 */
package com.symemex.net.http.rest;

public class HttpResponse<T> implements com.symemex.net.http.response.HttpResponse<T>,
        com.symemex.net.http.model.HttpResult<T> {

    private final int code;
    private final T data;
    private final Throwable error;

    public HttpResponse(int code, T data, Throwable error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    @Override
    public Integer getCode() {
        return error == null ? 1 : code;
    }

    @Override
    public Integer getState() {
        return error == null ? 6 : 0;
    }

    @Override
    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Throwable getError() {
        return error;
    }
}
