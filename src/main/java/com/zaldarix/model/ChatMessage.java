package com.zaldarix.model;

import java.io.Serializable;

/**
 * A live-chat message under the keys the chat server sends (ModelParser.parseChatMessage).
 */
public class ChatMessage implements Serializable {
    private int chatId;
    private long created;
    private int id;
    private String message;
    private String name;
    private boolean read;
    private String role;
    private String type;
    private int userId;
    private int status;
    private String v;
    private boolean fromAgent;
    private int uploadId;
    private Upload upload;
    private MessageType messageType;

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setFromAgent(boolean fromAgent) {
        this.fromAgent = fromAgent;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
