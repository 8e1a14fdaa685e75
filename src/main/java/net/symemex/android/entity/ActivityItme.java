/*
 * Serializable bean. Gson matches every field without @SerializedName by its own name, so renaming
 * imageUrl, title, beginDate, endDate, content or type changes which JSON key fills it.
 */
package net.symemex.android.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 活动, filled by EntityJsonParser.parseActivityItems or by Gson (ActivityListResponse), both
 * from the keys "id" and "url", and passed as extra "activityItme".
 */
public class ActivityItme implements Serializable {

    /**
     * Gson reads and writes this field under "id", not "_id", so renaming the Java field leaves
     * the JSON key unchanged.
     */
    @SerializedName("id")
    private String _id;
    private String imageUrl;
    private String title;
    private String beginDate;
    private String endDate;
    private String content;
    /**
     * Stays 0 when the JSON has no type key.
     */
    private int type;
    /**
     * Bound to the JSON key "url" in the same way _id is bound to "id".
     */
    @SerializedName("url")
    private String _url;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String get_url() {
        return _url;
    }

    public void set_url(String _url) {
        this._url = _url;
    }
}
