/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): a request
 * that a RequestQueue can run.
 */
package com.symemex.net.http.rest;

import com.symemex.net.http.RequestMethod;

public abstract class Request<T> extends HttpRequest<T> {

    protected Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }
}
