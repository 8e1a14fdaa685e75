/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): the header
 * fields of a response.
 */
package com.symemex.net.http;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Headers {

    private final Map<String, List<String>> fields;

    Headers(Map<String, List<String>> fields) {
        this.fields = fields != null ? fields : Collections.<String, List<String>>emptyMap();
    }

    /** The Content-Type field (names compared without case), or null. */
    public String getContentType() {
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(field.getKey()) && !field.getValue().isEmpty()) {
                return field.getValue().get(0);
            }
        }
        return null;
    }
}
