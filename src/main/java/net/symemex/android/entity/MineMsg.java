/*
 * Serializable holder for one message entry: message id, type, sender nickname and head, time,
 * comment text, coins and post id. Each field is set and read through plain accessors with no
 * validation.
 */
package net.symemex.android.entity;

import java.io.Serializable;

public class MineMsg implements Serializable{

    /**
     * messageId plays no part in equality; equals and hashCode are inherited from Object.
     */
    private String messageId;
    /**
     * type and coins are bare ints with no range checks; both default to 0.
     */
    private int type;
    private String userNickname;
    private String userHead;
    /**
     * partTime is a long stored exactly as set, with no unit conversion here.
     */
    private long partTime;
    private String comment;
    private int coins;
    private String postId;

    public int getCoins() {
        return coins;
    }

    public String getComment() {
        return comment;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getPartTime() {
        return partTime;
    }

    public String getPostId() {
        return postId;
    }

    public int getType() {
        return type;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPartTime(long partTime) {
        this.partTime = partTime;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    /**
     * Omits postId, so two messages differing only in that field print the same.
     */
    @Override
    public String toString() {
        return "MineMsg{" +
                "messageId='" + messageId + '\'' +
                ", type=" + type +
                ", userNickname='" + userNickname + '\'' +
                ", userHead='" + userHead + '\'' +
                ", partTime=" + partTime +
                ", comment='" + comment + '\'' +
                ", coins=" + coins +
                '}';
    }
}
