/*
 * Binds one server path to the shared UrlRequest: ToastUtils.buildUrl turns the path into the URL,
 * and every other argument goes to the superclass as given.
 */
package net.symemex.android.request2;

import android.content.Context;

import java.util.HashMap;

import net.symemex.android.request.ApiBase;
import net.symemex.android.request.UrlRequest;
import net.symemex.android.utils.ToastUtils;

/** Posts its parameters to /topic. */
public class TopicRequest extends UrlRequest {
    public TopicRequest(HashMap<String, Object> params, Context context, ApiBase apiService) {
        super(params, context, apiService, ToastUtils.buildUrl("/topic"));
    }
}
