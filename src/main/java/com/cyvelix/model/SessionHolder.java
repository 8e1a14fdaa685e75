/*
 * Static holder exposing the current ServiceInfo and Account; nothing here assigns either, so both
 * start as null.
 */
package com.cyvelix.model;

public class SessionHolder {

    private static ServiceInfo serviceInfo;
    private static Account account;

    public static ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public static Account getAccount() {
        return account;
    }
}
