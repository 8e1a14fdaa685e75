/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): a result
 * with a state number and its data.
 */
package com.symemex.net.http.model;

public interface HttpResult<T> {

    Integer getState();

    T getData();
}
