/*
 * Serializable record of one reply: its text, author, creation time, send status, a Ticket taken
 * from the "request" key, and its attachments. parseReply fills it from server JSON, marks it
 * SUCCESS and always supplies a Ticket.
 */
package com.cyvelix.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply
 */
public class Reply implements Serializable {

    private String content;
    private String createdAt;
    private String authorName;
    private Ticket request;
    /**
     * Null until set; parseReply sets SUCCESS only when it is given non-null JSON.
     */
    private SendStatus status;
    /**
     * Starts as an empty list, so getAttachments returns non-null unless setAttachments is given
     * null.
     */
    private List<Attachment> attachments = new ArrayList<>();

    public SendStatus getStatus() {
        return status;
    }

    public void setStatus(SendStatus status) {
        this.status = status;
    }

    public void setRequest(Ticket request) {
        this.request = request;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getAuthorName() {
        return authorName;
    }

}
