/*
 * Pairs the video table's schema with an immutable record for one video: all values come in
 * through the constructor, only getters read them back, and toContentValues turns a record into
 * values for the provider's VIDEO_URI.
 */
package net.symemex.android.utils.db;

import android.content.ContentValues;
import android.provider.BaseColumns;

/**
 * Video表
 *
 */
public class VideoTable implements BaseColumns {
    public static final String NAME = "video_table";
    /**
     * These indexes are what toContentValues uses, so the array order and its put calls must
     * change together.
     */
    public static final String[] COLUMNS = {
            // SQLite表主键，自增
           _ID,
           // 视频id
           "video_id",
           // 视频cid
           "cid",
           // 视频标题
           "title",
           // 视频播放链接
           "playurl",
           // 视频缩略图
           "imgurl",
           // 视频时长
           "mins",
           // 点击次数
           "hits",
           // 发布时间
           "publishtime"
    };
    /**
     * video_id through imgurl are text; mins, hits and publishtime are integer, matching the long
     * fields below.
     */
    public static final String CREATE_TABLE = String.format("create table %s(" +
                    "%s integer primary key autoincrement," +
                    "%s text,"+
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s integer," +
                    "%s integer,"+
                    "%s integer" +
                    ");",
            NAME, COLUMNS[0], COLUMNS[1], COLUMNS[2], COLUMNS[3], COLUMNS[4], COLUMNS[5], COLUMNS[6],COLUMNS[7],COLUMNS[8]);
    public static final String DROP_TABLE = String.format("drop table if exists %s;", NAME);

    /**
     * No field holds _ID, so a record never carries its row key.
     */
    private String videoId;//视频id
    private String cid;//视频cid
    private String title;//视频标题
    private String playUrl;//视频播放链接
    private String imgUrl;//视频缩略图
    private long mins;//视频时长
    private long hits;//点击次数
    private long publishTime;//发布时间

    public VideoTable(String videoId, String cid, String title, String playUrl, String imgUrl, long mins, long hits, long publishTime) {
        this.videoId = videoId;
        this.cid = cid;
        this.title = title;
        this.playUrl = playUrl;
        this.imgUrl = imgUrl;
        this.mins = mins;
        this.hits = hits;
        this.publishTime = publishTime;
    }

    /**
     * 获得视频id
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * 获得视频cid
     */
    public String getCid() {
        return cid;
    }

    /**
     * 获取video标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取video路径
     */
    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * 获得点击次数
     */
    public long getHits() {
        return hits;
    }

    /**
     * 获取video时间
     */
    public long getMins() {
        return mins;
    }

    /**
     * 获取图片地址
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * 获取发布时间
     */
    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Leaves _ID out, so an insert gets a new autoincrement key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Null strings are skipped: on insert the column stays NULL, on update the old value
        // stays.
        if (null != videoId) values.put(COLUMNS[1], getVideoId());
        if (null != cid) values.put(COLUMNS[2], getCid());
        if (null != title) values.put(COLUMNS[3], getTitle());
        if (null != playUrl) values.put(COLUMNS[4], getPlayUrl());
        if (null != imgUrl) values.put(COLUMNS[5], getImgUrl());
        // Numbers count as unset when zero or negative, so they are never written as 0. Example:
        // mins 95, hits 0, publishTime 0 writes only mins among the three, and an update then
        // keeps the stored hits and publishtime.
        if (mins > 0) values.put(COLUMNS[6], getMins());
        if (hits > 0) values.put(COLUMNS[7], getHits());
        if (publishTime > 0) values.put(COLUMNS[8], getPublishTime());
        return values;
    }
}
