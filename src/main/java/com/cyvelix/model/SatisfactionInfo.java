/*
 * A serializable holder of help-center look settings. The class sets none of its fields itself, so
 * each one keeps the Java default (false, 0 or null) unless it is filled by deserialization.
 */
package com.cyvelix.model;

import java.io.Serializable;

/**
 * Look of the help-center screens (title, "connect us" button, top bar) and which feedback screen
 * "connect us" opens (1 my feedback, 2 new feedback). Every field can only be read.
 */
public class SatisfactionInfo implements Serializable {
    private boolean titleVisible;
    /**
     * A color int, as the name says, the same kind of value as connectUsColor and topLayoutColor.
     */
    private int titleColor;
    /**
     * A float size; its unit is set by whoever applies it.
     */
    private float titleSize;
    private boolean connectUsVisible;
    private int connectUsColor;
    private float connectUsSize;
    private String connectUsText;
    private int topLayoutColor;
    /**
     * An unset value is 0, which is neither of the two documented screen choices.
     */
    private int feedBackType;

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public boolean isConnectUsVisible() {
        return connectUsVisible;
    }

    public int getConnectUsColor() {
        return connectUsColor;
    }

    public float getConnectUsSize() {
        return connectUsSize;
    }

    public String getConnectUsText() {
        return connectUsText;
    }

    public int getTopLayoutColor() {
        return topLayoutColor;
    }

    public int getFeedBackType() {
        return feedBackType;
    }
}
