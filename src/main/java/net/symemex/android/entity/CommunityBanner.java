/*
 * Serializable bean. type and url have getters but no setters, so only Gson's field reflection
 * fills them, while img, title and topicId can also be set in code.
 */
package net.symemex.android.entity;

import java.io.Serializable;

/**
 * 社区广告图, filled by Gson (EntityJsonParser.parseCommunityBanners) or by the topic banner
 * request, and passed as extras "banner"/"mBanner".
 */
public class CommunityBanner implements Serializable {

    /**
     * Left at 0 when the JSON lacks the key.
     */
    private int type;
    private String url;
    private String img;
    private String title;
    private String topicId;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
