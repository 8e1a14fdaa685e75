/*
 * Serializable, read-only description of a media item: a url, an integer size, a width and height,
 * and a compressed flag. The class declares no setters and no constructor arguments.
 */
package com.cyvelix.model;

import java.io.Serializable;

public class MediaInfo implements Serializable{

    private String url;

    private int size;

    private int width;

    private int height;

    private boolean compressed;

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCompressed() {
        return compressed;
    }

}
