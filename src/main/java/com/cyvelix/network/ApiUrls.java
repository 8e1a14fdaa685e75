/*
 * Builds the REST endpoint URLs. Every URL starts with the userId of the stored UserInfo as its
 * host prefix, followed by a path under /sdkmobile. URLs fetched with GET also get "&" plus
 * CommonParams.toQueryString. The create, update and attachment URLs carry no common parameters;
 * for POSTs, RequestManager puts them in the body instead.
 */
package com.cyvelix.network;

import android.content.Context;

import com.cyvelix.utils.SdkSettings;

public class ApiUrls {

    /**
     * 创建新请求
     */
    public static String getCreateRequestUrl(Context context) {
        // Target of a POST; the common parameters go in the request body, not the URL.
        return String.format("%1$s/sdkmobile/requests/create",
                SdkSettings.getUserInfo(context).getUserId());
    }

    /**
     * 获取请求列表
     */
    public static String getRequestListUrl(Context context, int offset, int limit) {
        return String.format("%1$s/sdkmobile/requests/list?page=%2$s&per_page=%3$s",
                SdkSettings.getUserInfo(context).getUserId(), offset, limit)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 单个请求
     */
    public final static String getRequestViewUrl(Context context, String requestId) {
        // requestId is inserted as given, without encoding.
        return String.format("%1$s/sdkmobile/requests/view?ticket_id=%2$s",
                SdkSettings.getUserInfo(context).getUserId(), requestId)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 所有评论
     */
    public static String getCommentsUrl(String requestId, int limit,
                                        int offset, Context context) {
        // The third argument fills page and the fourth fills per_page; RequestManager.getComments
        // passes offset and then limit, so page carries the offset.
        return String.format("%1$s/sdkmobile/requests/comments?ticket_id=%2$s&page=%3$s&per_page=%4$s",
                SdkSettings.getUserInfo(context).getUserId(), requestId, limit, offset)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 搜索文章
     */
    public static String getPostSearchUrl(String query, Context context) {
        // query is inserted without encoding, so callers pass it already URL-encoded, as
        // RequestManager.searchPosts does.
        return String.format("%1$s/sdkmobile/posts/search?query=%2$s",
                SdkSettings.getUserInfo(context).getUserId(), query)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 更新请求
     */
    public static String getUpdateRequestUrl(Context context) {
        return String.format("%1$s/sdkmobile/requests/update",
                SdkSettings.getUserInfo(context).getUserId());
    }

    /**
     * 分类列表
     */
    public static String getCategoriesUrl(Context context, int offset, int limit) {
        return String.format("%1$s/sdkmobile/categories/list?page=%2$s&per_page=%3$s",
                SdkSettings.getUserInfo(context).getUserId(), offset, limit)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 根据分类获取版块
     */
    public static String getCategoryForumsUrl(String categoryId, int offset,
                                              int limit, Context context) {
        // Uses the same paging as the list URLs, with categoryId inserted before page.
        return String.format("%1$s/sdkmobile/categories/forums?category_id=%2$s&page=%3$s&per_page=%4$s",
                SdkSettings.getUserInfo(context).getUserId(), categoryId, offset, limit)
                + "&" + CommonParams.toQueryString(context);

    }

    /**
     * 文章详情
     */
    public static String getPostViewUrl(String postId, Context context) {
        return String.format("%1$s/sdkmobile/posts/view?post_id=%2$s",
                SdkSettings.getUserInfo(context).getUserId(), postId)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 文件上传
     */
    public static String getAttachmentUploadUrl(Context context) {
        // Carries version=2 in its own query but no common parameters.
        return String.format("%1$s/sdkmobile/attachments/create?version=2",
                SdkSettings.getUserInfo(context).getUserId());
    }

    /**
     * 版块列表
     */
    public static String getForumsUrl(Context context, int offset, int limit) {
        return String.format("%1$s/sdkmobile/forums/list?page=%2$s&per_page=%3$s",
                SdkSettings.getUserInfo(context).getUserId(), offset, limit)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 获取指定版块中的文章
     */
    public static String getForumPostsUrl(String forumId, int offset, int limit,
                                          Context context) {
        // forumId goes before page and per_page, and the common query follows as in the other list
        // URLs.
        return String.format("%1$s/sdkmobile/forums/posts?forum_id=%2$s&page=%3$s&per_page=%4$s",
                SdkSettings.getUserInfo(context).getUserId(), forumId, offset, limit)
                + "&" + CommonParams.toQueryString(context);
    }

    /**
     * 获取文章列表
     */
    public static String getPostsUrl(Context context, int offset, int limit) {
        return String.format("%1$s/sdkmobile/posts/list?page=%2$s&per_page=%3$s",
                SdkSettings.getUserInfo(context).getUserId(), offset, limit)
                + "&" + CommonParams.toQueryString(context);
    }

}
