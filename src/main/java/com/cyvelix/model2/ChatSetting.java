/*
 * Mutable setting record pairing a name with a string value and an enabled flag; the flag is false
 * until setEnabled is called, and both strings start null.
 */
package com.cyvelix.model2;

/**
 * ChatSetting
 */
public class ChatSetting {
    private String name;
    private String value;
    private boolean enabled;

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
