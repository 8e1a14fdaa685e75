/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): a request
 * (address, method, body or file parts, cache mode) and how its answer is parsed; HttpClient sends it.
 */
package com.symemex.net.http.rest;

import com.symemex.net.http.ByteArrayBinary;
import com.symemex.net.http.Headers;
import com.symemex.net.http.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpRequest<T> {

    private final String url;
    private final RequestMethod requestMethod;
    private final Map<String, ByteArrayBinary> binaries = new LinkedHashMap<String, ByteArrayBinary>();
    private String body;
    private CacheMode cacheMode = CacheMode.ONLY_REQUEST_NETWORK;
    private Object tag;

    protected HttpRequest(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
    }

    /** Adds a file part; a request with parts is sent as multipart/form-data. */
    public void add(String key, ByteArrayBinary binary) {
        binaries.put(key, binary);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Content type of the body set by setBody. */
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    /** Turns the bytes of a successful answer into the request's data (a T). */
    public abstract Object parse(Headers headers, byte[] body) throws Throwable;

    public String getUrl() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public String getBody() {
        return body;
    }

    public Map<String, ByteArrayBinary> getBinaries() {
        return binaries;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }
}
