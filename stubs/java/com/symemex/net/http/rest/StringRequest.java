/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): a request
 * whose answer is read as text in the charset the answer names (UTF-8 when it names none).
 */
package com.symemex.net.http.rest;

import com.symemex.net.http.Headers;
import com.symemex.net.http.RequestMethod;

import java.io.UnsupportedEncodingException;

public class StringRequest extends RestRequest {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parse(Headers headers, byte[] body) throws Throwable {
        return parseResponseString(headers, body);
    }

    public static String parseResponseString(Headers headers, byte[] body) throws UnsupportedEncodingException {
        String charset = "UTF-8";
        String contentType = headers.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    charset = part.substring(8).replace("\"", "");
                }
            }
        }
        return new String(body, charset);
    }
}
