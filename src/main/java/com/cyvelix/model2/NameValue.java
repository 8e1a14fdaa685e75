/*
 * Plain name and value string pair built by parseNameValue; either field stays null when its key
 * is absent.
 */
package com.cyvelix.model2;

/**
 * NameValue
 */
public class NameValue {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
