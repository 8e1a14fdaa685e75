/*
 * Serializable record of a ticket whose fields, including status and both timestamps, are kept as
 * the raw strings parseTicket reads from "id", "title", "description", "status", "created_at" and
 * "updated_at". A missing key, or null JSON, leaves its field null. parseReply always attaches one
 * of these, even when the reply has no "request" object.
 */
package com.cyvelix.model2;

import java.io.Serializable;

public class Ticket implements Serializable {

    private String id;
    private String title;
    private String description;
    private String status;
    private String createdAt;
    private String updatedAt;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
