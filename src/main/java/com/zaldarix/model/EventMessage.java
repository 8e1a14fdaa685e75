/*
 * Mutable envelope posted on the EventBus. The no-argument constructor leaves type 0 and data null
 * until set, and the two-argument one fills both at once.
 */
package com.zaldarix.model;

/**
 * An event of the live chat on the EventBus: a numeric type (the code) and its data.
 */
public class EventMessage {
    private int type;
    private Object data;

    public EventMessage() {
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Another name for setType.
     */
    public void setCode(int code) {
        this.type = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
