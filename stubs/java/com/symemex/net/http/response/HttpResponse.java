/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): an answer
 * with its HTTP status code and its parsed data (rest.HttpResponse is the one HttpClient makes).
 */
package com.symemex.net.http.response;

public interface HttpResponse<T> {

    Integer getCode();

    T getData();
}
