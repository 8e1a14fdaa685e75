/*
 * Read-only holder of a token string; nothing here assigns it.
 */
package com.cyvelix.model;

public class Account {

    private String token;

    public String getToken() {
        return token;
    }


}
