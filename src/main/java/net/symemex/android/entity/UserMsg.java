/*
 * Read-only message record filled by Gson; being Serializable lets a message ride in a Bundle or
 * Intent extra.
 */
package net.symemex.android.entity;

import java.io.Serializable;

/**
 * 我的消息, filled by Gson (EntityJsonParser.parseList).
 */
public class UserMsg implements Serializable {

    private String messageId;
    private String content;
    private long time;
    /**
     * Gson matches the JSON key isRead to this field name; a missing key leaves it false.
     */
    private boolean isRead;

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return isRead;
    }
}
