/*
 * A serializable holder of the detail screen's look. Nothing in the class assigns its fields, so
 * they stay false, 0 or null unless deserialization fills them.
 */
package com.cyvelix.model;

import java.io.Serializable;

/**
 * Look of the feedback detail screen (title, detail button, top bar). Every field can only be
 * read.
 */
public class VisitorInfo implements Serializable {
    /**
     * A single flag for the screen's visibility; its default is false.
     */
    private boolean visible;
    private String title;
    private float titleSize;
    private int titleColor;
    private String detail;
    private float detailSize;
    private int detailColor;
    /**
     * A color int for the top bar, 0 when unset.
     */
    private int topBackgroundColor;

    public boolean isVisible() {
        return visible;
    }

    public String getTitle() {
        return title;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getDetail() {
        return detail;
    }

    public float getDetailSize() {
        return detailSize;
    }

    public int getDetailColor() {
        return detailColor;
    }

    public int getTopBackgroundColor() {
        return topBackgroundColor;
    }
}
