/*
 * Read-only banner record that Gson fills from JSON; with no setters or constructor, its values
 * only come from that parse.
 */
package net.symemex.android.entity;

import java.io.Serializable;

/**
 * 横幅图片, filled by Gson (EntityJsonParser.parseUiBanners). openMode 1 opens a screen chosen
 * by type, 2 opens url in the web page.
 */
public class UIBanner implements Serializable {

    private String img;
    private int type;
    private int openMode;
    /**
     * The post a banner leads to; left null when the JSON has no such key, since Gson then skips
     * the field.
     */
    private String postId;
    private String title;
    /**
     * The page address used when openMode is 2; it is null if the JSON omits it.
     */
    private String url;

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public int getOpenMode() {
        return openMode;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
