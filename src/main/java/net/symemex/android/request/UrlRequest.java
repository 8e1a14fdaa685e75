/*
 * A request whose endpoint is the path given at construction, so a new endpoint needs no subclass.
 * It sends no extra headers, since getHeaders returns null.
 */
package net.symemex.android.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.utils.ToastUtils;

public class UrlRequest extends BaseRequest {
    private String path = ToastUtils.buildUrl("");

    public UrlRequest(HashMap<String, Object> params, Context context, ApiBase apiService, String path) {
        super(params, context, apiService);
        this.path = path;
    }

    @Override
    public String getUrl() {
        return path;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
