/*
 * Singleton that turns each operation into a Volley request on the caller's RequestQueue. Read
 * operations build a URL with ApiUrls, which already holds the common query, and go out as JSON
 * GETs. Create, update and upload go out as form POSTs whose body is the caller's map plus
 * CommonParams.toParamMap. In both cases the ResponseCallback gets the body as a string or the
 * error's message.
 */
package com.cyvelix.network;

import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldarix.api.ChatUrls;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, once and
     * thread-safely, without locking.
     */
    private static class InstanceHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    private RequestManager() {
    }

    /**
     * Returns the one shared instance; it keeps no state of its own, so the context and queue come
     * with each call.
     */
    public final static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 以POST方式提交参数，并附加公共参数
    private void postStringRequest(final Context context, String url, final Map<String, String> params,
                                   RequestQueue requestQueue, final ResponseCallback callback) {
        // Method 1 is Volley's POST; the response and any error are delivered to callback as plain
        // strings.
        requestQueue.add(new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null, so onFailure may receive null.
                callback.onFailure(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Merges into the caller's own map, so that map changes in place, and a key
                // present in both ends up with the common value.
                params.putAll(CommonParams.toParamMap(context));
                return params;
            }
        });
    }

    private void getJsonRequest(final String url, RequestQueue requestQueue,
                                final ResponseCallback callback) {
        // Method 0 is GET and the empty string is the request body; the JSON response is turned
        // back into text for the callback.
        final com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(0,
                url, "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String _response = response instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) response) : response.toString();
                callback.onSuccess(_response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Like every read below, fetches JSON by GET from the ApiUrls URL and passes the text to
     * callback.
     */
    public void getCategories(Context context, int offset, int limit,
                              RequestQueue requestQueue, ResponseCallback callback) {
        String requestUrl = ApiUrls.getCategoriesUrl(context, offset, limit);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void getComments(Context context, String requestId, int offset, int limit,
                            RequestQueue requestQueue, ResponseCallback callback) {
        // offset and limit are passed in the order getCommentsUrl places them, so offset lands in
        // page and limit in per_page.
        String requestUrl = ApiUrls.getCommentsUrl(requestId, offset, limit, context);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void searchPosts(Context context, String keyword, RequestQueue requestQueue,
                            ResponseCallback callback) {
        // The keyword is URL-encoded here because getPostSearchUrl inserts it unchanged.
        String requestUrl = ApiUrls.getPostSearchUrl(URLEncoder.encode(keyword), context);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void createRequest(Context context, Map<String, String> params,
                              RequestQueue requestQueue, ResponseCallback callback) {
        // The caller's map becomes the POST body after the common parameters are merged in.
        String url = ApiUrls.getCreateRequestUrl(context);
        postStringRequest(context, url, params, requestQueue, callback);
    }

    public void getForums(Context context, int offset, int limit, RequestQueue requestQueue,
                          ResponseCallback callback) {
        String requestUrl = ApiUrls.getForumsUrl(context, offset, limit);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void getForumsByCategory(Context context, String categoryId, int offset, int limit, RequestQueue requestQueue,
                                    ResponseCallback callback) {
        // categoryId is placed in the URL without encoding.
        String requestUrl = ApiUrls.getCategoryForumsUrl(categoryId, offset, limit, context);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void getPostDetail(Context context, String postId, RequestQueue requestQueue,
                              ResponseCallback callback) {
        String requestUrl = ApiUrls.getPostViewUrl(postId, context);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void updateRequest(Context context, Map<String, String> params,
                              RequestQueue requestQueue, ResponseCallback callback) {
        String requestUrl = ApiUrls.getUpdateRequestUrl(context);
        postStringRequest(context, requestUrl, params, requestQueue, callback);
    }

    public void uploadAttachment(Context context, Map<String, String> params,
                                 RequestQueue requestQueue, ResponseCallback callback) {
        // Posts to the URL from ChatUrls.getUploadUrl, with the same body merging as
        // createRequest.
        String url = ChatUrls.getUploadUrl(context);
        postStringRequest(context, url, params, requestQueue, callback);
    }

    public void getRequestDetail(Context context, String requestId,
                                 RequestQueue requestQueue, ResponseCallback callback) {
        // requestId goes into ticket_id as given.
        String requestUrl = ApiUrls.getRequestViewUrl(context, requestId);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void getPostsByForum(Context context, String forumId, int offset, int limit,
                                RequestQueue requestQueue, ResponseCallback callback) {
        String requestUrl = ApiUrls.getForumPostsUrl(forumId, offset, limit, context);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void getPosts(Context context, int offset, int limit, RequestQueue requestQueue,
                         ResponseCallback callback) {
        String requestUrl = ApiUrls.getPostsUrl(context, offset, limit);
        getJsonRequest(requestUrl, requestQueue, callback);
    }

    public void getRequests(Context context, int offset, int limit, RequestQueue requestQueue,
                            ResponseCallback callback) {
        // offset becomes page and limit becomes per_page in the request list URL.
        String requestUrl = ApiUrls.getRequestListUrl(context, offset, limit);
        getJsonRequest(requestUrl, requestQueue, callback);
    }
}
