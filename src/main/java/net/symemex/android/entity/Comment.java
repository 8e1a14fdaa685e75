/*
 * Plain data holder for one comment: author fields, floor, time, text and up/down counts, each
 * reached by a getter and setter with no checks. It is Serializable, so it can be carried inside a
 * serialized Post that holds a list of these.
 */
package net.symemex.android.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape, and adding or removing
 * a field changes it.
 */
public class Comment implements Serializable {

    private String userSymemexNo;
    private String userHead;
    private String userId;
    private String userNickName;
    private int floor;
    /**
     * commentTime is a long kept exactly as set; no unit or conversion is applied here.
     */
    private long commentTime;
    private String content;
    /**
     * up and down default to 0 until set, and any int is accepted, including negatives.
     */
    private int up;
    private int down;
    private String id;

    public long getCommentTime() {
        return commentTime;
    }

    public String getContent() {
        return content;
    }

    public int getDown() {
        return down;
    }

    public int getFloor() {
        return floor;
    }

    public String getId() {
        return id;
    }

    public int getUp() {
        return up;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserSymemexNo() {
        return userSymemexNo;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserSymemexNo(String userSymemexNo) {
        this.userSymemexNo = userSymemexNo;
    }

    /**
     * Builds a debug string of every field except id, so two comments that differ only in id print
     * the same.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "userSymemexNo='" + userSymemexNo + '\'' +
                ", userHead='" + userHead + '\'' +
                ", userId='" + userId + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", floor=" + floor +
                ", commentTime=" + commentTime +
                ", content='" + content + '\'' +
                ", up=" + up +
                ", down=" + down +
                '}';
    }
}
