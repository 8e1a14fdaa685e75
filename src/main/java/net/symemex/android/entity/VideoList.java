/*
 * Serializable holder for one video: ids, title, play and image URLs, length, hits and publish
 * time. It can be built empty and filled by setters, or in one step by the eight-argument
 * constructor.
 */
package net.symemex.android.entity;

import java.io.Serializable;

public class VideoList implements Serializable{
    private String videoId;
    /**
     * cid is kept as an opaque String; nothing here relates it to videoId.
     */
    private String cid;
    private String title;
    private String playUrl;
    private String imgUrl;
    /**
     * mins, hits and publishTime are longs stored as given, with no unit conversion.
     */
    private long mins;
    private long hits;
    private long publishTime;

    /**
     * Leaves every String null and every long 0, for code that fills the fields by setters.
     */
    public VideoList() {
        super();
    }

    /**
     * Takes title first and videoId second, an order that differs from the field order, so
     * swapping two String arguments compiles without any error.
     */
    public VideoList(String title, String videoId, String cid, String playUrl, String imgUrl, long mins, long hits, long publishTime) {
        this.title = title;
        this.videoId = videoId;
        this.cid = cid;
        this.playUrl = playUrl;
        this.imgUrl = imgUrl;
        this.mins = mins;
        this.hits = hits;
        this.publishTime = publishTime;
    }

    public String getCid() {
        return cid;
    }

    public long getHits() {
        return hits;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getMins() {
        return mins;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMins(long mins) {
        this.mins = mins;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Lists all eight fields, quoting the strings, for example videoId='v1', mins=3.
     */
    @Override
    public String toString() {
        return "VideoList{" +
                "videoId='" + videoId + '\'' +
                ", cid='" + cid + '\'' +
                ", title='" + title + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", mins=" + mins +
                ", hits=" + hits +
                ", publishTime=" + publishTime +
                '}';
    }
}
