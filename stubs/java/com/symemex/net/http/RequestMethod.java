/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): the HTTP
 * method a request is sent with.
 */
package com.symemex.net.http;

public enum RequestMethod {
    POST
}
