/*
 * Serializable bean that can be built empty and filled through setters, or built whole by the
 * five-argument constructor; only title and content can be read back.
 */
package net.symemex.android.entity;

import java.io.Serializable;

/**
 * 站内信, filled by EntityJsonParser.parseSiteNotices.
 */
public class SiteNotice implements Serializable {

    private String msgId;
    private int msgType;
    private String subject;
    private String title;
    private String content;

    public SiteNotice() {
    }

    /**
     * Arguments go in field order: msgId, msgType, subject, title, content. subject and title are
     * both Strings, so the compiler would not catch them being swapped.
     */
    public SiteNotice(String msgId, int msgType, String subject, String title, String content) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.subject = subject;
        this.title = title;
        this.content = content;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
