/*
 * The kind of a chat message, stored in ChatMessage.messageType.
 */
package com.zaldarix.model;

public enum MessageType {
    TEXT, IMAGE, VOICE, FILE, DATE, SYSTEM
}
