/*
 * Serializable, read-only user profile: a numeric id and type, a nickname and avatar url, online
 * and muted flags, and level, score and rank counters. Only getters are declared, so each field
 * keeps its default of zero, false or null unless deserialization fills it. ModelHolder exposes
 * one through getUserInfo.
 */
package com.cyvelix.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private int id;

    private int type;

    private String nickname;

    private String avatarUrl;

    private boolean online;

    private boolean muted;

    private int level;

    private int score;

    private int rank;

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }
}
