/*
 * Serializable bean whose many accessor names collapse onto a few fields, so two differently named
 * setters often overwrite each other. Whichever setter runs last for a shared field decides what
 * every matching getter returns. setUpload is the only method with logic: it derives a fresh
 * Attachment from an Upload.
 */
package com.zaldarix.model;

import java.io.Serializable;

/**
 * A live-chat message. The chat server's keys (ModelParser.parseChatMessage), the message cache's
 * columns (MessageDao) and the chat screen name the same fields differently: content is the
 * message text, the screen's messageId is the sender's mark, tag is the type ("chat.msg",
 * "chat.upload"), status is the state (1 sending, 0 sent, -1 failed), timestamp and server time
 * are the creation time, and self, received, fromAgent and com all mean that the agent's side
 * sent it. The cache's message_id (setMessageId(int)) and the index are the server's id.
 */
public class ChatMessage implements Serializable {
    private int chatId;
    /**
     * Shared by setCreated, setTimestamp and setServerTime; getServerTime reads it whichever
     * setter filled it.
     */
    private long created;
    /**
     * Written by setId and setMessageId(int), and read by getId and getIndex.
     */
    private int id;
    /**
     * Written by setMark and setMessageId(String), and read by getMark and getMessageId. The two
     * setMessageId overloads therefore fill different fields: id for an int and mark for a String.
     */
    private String mark;
    private String message;
    private String name;
    private boolean read;
    /**
     * setCom, setFromAgent, setReceived and setSelf all write this one flag.
     */
    private boolean com;
    private String role;
    /**
     * The string tag, written by setType(String) and setTag; the overload setType(MessageType)
     * writes messageType instead.
     */
    private String type;
    private int userId;
    /**
     * One field behind both the status and the state accessors.
     */
    private int status;
    private String v;
    /**
     * Read back through getFileId.
     */
    private int uploadId;
    private Upload upload;
    private Attachment attachment;
    private MessageType messageType;
    /**
     * sent and direction are separate fields and are not tied to status or com.
     */
    private boolean sent;
    private int direction;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setTimestamp(long timestamp) {
        this.created = timestamp;
    }

    public void setServerTime(long serverTime) {
        this.created = serverTime;
    }

    public long getServerTime() {
        return created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageId(int messageId) {
        this.id = messageId;
    }

    public int getIndex() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMessageId() {
        return mark;
    }

    public void setMessageId(String messageId) {
        this.mark = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return message;
    }

    public void setContent(String content) {
        this.message = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isCom() {
        return com;
    }

    public void setCom(boolean com) {
        this.com = com;
    }

    public void setFromAgent(boolean fromAgent) {
        this.com = fromAgent;
    }

    public void setReceived(boolean received) {
        this.com = received;
    }

    public void setSelf(boolean self) {
        this.com = self;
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

    public String getTag() {
        return type;
    }

    public void setTag(String tag) {
        this.type = tag;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return status;
    }

    public void setState(int state) {
        this.status = state;
    }

    public void setV(String v) {
        this.v = v;
    }

    public int getFileId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    /** The server's file description, also kept as the message's attachment. */
    public void setUpload(Upload upload) {
        this.upload = upload;
        // upload must not be null. A new Attachment replaces any attachment set earlier. Only url,
        // name and type are copied, so its path stays null and its getPath returns the url.
        Attachment a = new Attachment();
        a.setUrl(upload.getUrl());
        a.setName(upload.getName());
        a.setFileType(upload.getType());
        this.attachment = a;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
