/*
 * Serializable bean for a file the server describes. Only name, type and url can be read back, and
 * ChatMessage.setUpload copies exactly those three into an Attachment.
 */
package com.zaldarix.model;

import java.io.Serializable;

/**
 * A file a chat message carries, as the chat server describes it.
 */
public class Upload implements Serializable {
    /**
     * id, size and created have setters only.
     */
    private int id;
    private String name;
    private String type;
    private String url;
    private int size;
    private int created;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCreated(int created) {
        this.created = created;
    }
}
