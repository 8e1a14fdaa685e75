/*
 * Data holder for one menu entry: id, name, content, open mode, icon string, url, online flag and
 * an in-memory Drawable. Accessors copy each value in and out unchanged.
 */
package net.symemex.android.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class MenuItme implements Serializable{
    private String id;
    private String name;
    private String content;
    /**
     * openMode is a raw int with no defined set of values in this class; it defaults to 0.
     */
    private int openMode;
    private String icon;
    private String url;
    /**
     * Drawable does not implement Serializable, so Java serialization of an instance only succeeds
     * while this field is null.
     */
    private Drawable mDrawable;
    private boolean online;

    public String getContent() {
        return content;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getOnline() {
        return online;
    }

    public int getOpenMode() {
        return openMode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * isIcon returns the icon String despite its is-prefix; setIcon is its matching setter.
     */
    public String isIcon() {
        return icon;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints every field but the Drawable; online is wrapped in quotes like the string fields, for
     * example online='true'.
     */
    @Override
    public String toString() {
        return "MenuItme{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", openMode=" + openMode +
                ", icon=" + icon +
                ", url='" + url + '\'' +
                ", online='" + online + '\'' + '}';
    }
}
