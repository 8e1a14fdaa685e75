/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): base of the
 * requests with a text answer that callers define by overriding parse (and getContentType).
 */
package com.symemex.net.http.rest;

import com.symemex.net.http.RequestMethod;

public abstract class RestRequest extends Request<String> {

    public RestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }
}
