/*
 * Holds one post through accessors: author, counts, the uped, downed, commented, rewarded and hide
 * flags, text, topic, hidden content, image lists and its comments. Every setter stores the value
 * as given, with no checks, and the list setters keep the caller's list reference rather than a
 * copy, so later changes to that list show through the getter. Some flags have two readers, such
 * as getDowned and isDowned, that return the same field.
 */
package net.symemex.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, with its comments, so a Post travels as an Intent extra.
 */
public class Post implements Serializable {

    /**
     * postId has no role in equality; equals and hashCode come from Object, so two Posts with the
     * same postId are different keys in a HashMap.
     */
    private String postId;
    private String userSymemexNo;
    private String userHead;
    private String userId;
    private String userNickName;
    /**
     * type and status are bare ints with no constants here; both default to 0.
     */
    private int type;
    /**
     * up, down, commentCount and giftCount are stored counters; nothing here keeps commentCount in
     * step with the size of comments.
     */
    private int up;
    private int down;
    private int commentCount;
    private int giftCount;
    private int status;
    private String content;
    /**
     * topicId and topicContent are set independently; nothing checks that they belong together.
     */
    private String topicId;
    private String topicContent;
    /**
     * hideContent and hideImgs are separate from content and imgs; the hide flag below is stored
     * on its own and does not clear or fill them.
     */
    private String hideContent;
    /**
     * publishTime is a long kept exactly as set, with no unit conversion.
     */
    private long publishTime;
    /**
     * uped and downed are independent booleans; nothing here stops both being true at once.
     */
    private boolean uped;
    private boolean downed;
    private boolean commented;
    private boolean rewarded;
    private boolean hide;
    private String url;
    /**
     * sayed is an int, not a boolean like the flags above; it defaults to 0.
     */
    private int sayed;
    /**
     * rewardCoins is a separate int from giftCount; neither is derived from the other.
     */
    private int rewardCoins;
    /**
     * imgs, hideImgs and comments stay null until set, so callers must check before iterating;
     * serializing a Post also needs the List implementations passed in to be Serializable
     * themselves.
     */
    private List<String> imgs;
    private List<String> hideImgs;
    private List<Comment> comments;


    public int getCommentCount() {
        return commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public int getDown() {
        return down;
    }

    /**
     * Returns the same downed field as isDowned.
     */
    public boolean getDowned() {
        return downed;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getHideContent() {
        return hideContent;
    }

    public List<String> getHideImgs() {
        return hideImgs;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getPostId() {
        return postId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public int getSayed() {
        return sayed;
    }

    public int getStatus() {
        return status;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public int getUp() {
        return up;
    }

    /**
     * Returns the same uped field as isUped.
     */
    public boolean getUped() {
        return uped;
    }

    public String getUrl() {
        return url;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserSymemexNo() {
        return userSymemexNo;
    }

    public boolean isCommented() {
        return commented;
    }

    public boolean isDowned() {
        return downed;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isUped() {
        return uped;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    /**
     * Keeps the caller's list; any earlier comments are replaced, not merged.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setDowned(boolean downed) {
        this.downed = downed;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setHideContent(String hideContent) {
        this.hideContent = hideContent;
    }

    public void setHideImgs(List<String> hideImgs) {
        this.hideImgs = hideImgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setSayed(int sayed) {
        this.sayed = sayed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setUped(boolean uped) {
        this.uped = uped;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserSymemexNo(String userSymemexNo) {
        this.userSymemexNo = userSymemexNo;
    }

    /**
     * Lists every field; the three lists print through their own toString, so comments expand into
     * one Comment{...} block each, for example comments=[Comment{...}, Comment{...}], or
     * comments=null if unset.
     */
    @Override
    public String toString() {
        return "Post{" +
                "postId='" + postId + '\'' +
                ", userSymemexNo='" + userSymemexNo + '\'' +
                ", userHead='" + userHead + '\'' +
                ", userId='" + userId + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", type=" + type +
                ", up=" + up +
                ", down=" + down +
                ", commentCount=" + commentCount +
                ", giftCount=" + giftCount +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", topicId='" + topicId + '\'' +
                ", topicContent='" + topicContent + '\'' +
                ", hideContent='" + hideContent + '\'' +
                ", publishTime=" + publishTime +
                ", uped=" + uped +
                ", downed=" + downed +
                ", commented=" + commented +
                ", rewarded=" + rewarded +
                ", hide=" + hide +
                ", url='" + url + '\'' +
                ", sayed=" + sayed +
                ", rewardCoins=" + rewardCoins +
                ", imgs=" + imgs +
                ", hideImgs=" + hideImgs +
                ", comments=" + comments +
                '}';
    }
}
