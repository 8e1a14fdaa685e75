/*
 * Serializable pair of a value string and a label string, both null until their setters are
 * called.
 */
package com.cyvelix.model2;

import java.io.Serializable;

public class Option implements Serializable {

    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
