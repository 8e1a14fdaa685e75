/*
 * Serializable value holder for an agent's id, name and two further names; displayName and
 * nickName have setters only, so nothing here reads them back.
 */
package com.zaldarix.model;

import java.io.Serializable;

/**
 * A customer-service agent of the live chat.
 */
public class Agent implements Serializable {
    private int id;
    private String name;
    private String displayName;
    private String nickName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
