/*
 * Read-only holder of a single key string, exposed through SessionHolder.
 */
package com.cyvelix.model;

public class ServiceInfo {

    private String key;

    public String getKey() {
        return key;
    }
}
