/*
 * Serializable bean of seven news fields. NewsListAdapter shows the thumbnail, title, source and
 * pubTime; it treats a null or empty thumbnail as none and a pubTime of 0 or less as unset.
 */
package net.symemex.android.entity;

import java.io.Serializable;

/**
 * 新闻条目, filled by EntityJsonParser.parseNews and passed on as an Intent extra.
 */
public class News implements Serializable {

    private String id;
    private String cid;
    private String thumbnail;
    private String title;
    /**
     * NewsListAdapter calls length() on it, so a row's source must not be null.
     */
    private String source;
    private String url;
    /**
     * Passed to DateFormatter.format as is, and shown only when greater than 0; the default 0
     * means no date.
     */
    private long pubTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }
}
