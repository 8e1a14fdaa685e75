/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): whether a
 * request may fall back on the last successful answer for its address when the network fails.
 */
package com.symemex.net.http.rest;

public enum CacheMode {
    ONLY_REQUEST_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
