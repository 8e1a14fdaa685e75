/*
 * Plain holder for a message's file whose getters fall back from one field to another and whose
 * setters share fields.
 */
package com.zaldarix.model;

import java.io.Serializable;

/**
 * The file of a chat message: its server address (url), a local file (path), its name and its
 * type (a suffix such as "amr", or a MIME type). A local file's path stands in for the address
 * until the server's is known, and the name for the url.
 */
public class Attachment implements Serializable {
    private String url;
    private String path;
    private String name;
    private String type;

    /**
     * With url null this returns name instead; with both null it returns null.
     */
    public String getUrl() {
        return url != null ? url : name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Falls back to the url field itself, not to getUrl, so with path and url both null this
     * returns null even when a name is set; for example path null and url "u" gives "u".
     */
    public String getPath() {
        return path != null ? path : url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return name;
    }

    /**
     * setName and setFileName write the same field, so the later call wins.
     */
    public void setFileName(String fileName) {
        this.name = fileName;
    }

    public String getType() {
        return type;
    }

    public String getFileType() {
        return type;
    }

    public void setFileType(String fileType) {
        this.type = fileType;
    }

    /**
     * setFileType and setMimeType both write type, so whichever ran last decides what getType and
     * getFileType return.
     */
    public void setMimeType(String mimeType) {
        this.type = mimeType;
    }
}
