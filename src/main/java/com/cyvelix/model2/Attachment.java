/*
 * Serializable string record of an attachment's name, content URL and token, filled by
 * parseAttachment from "name", "content_url" and "token"; any field whose key is absent stays
 * null.
 */
package com.cyvelix.model2;

import java.io.Serializable;

/**
 * Attachment
 */
public class Attachment implements Serializable {

    private String name;
    private String contentUrl;
    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
