/*
 * Abstract request that holds the parameter map, plus the context and ApiBase it was built with.
 * Subclasses supply the endpoint URL and headers, and ApiBase copies getParams into the envelope.
 */
package net.symemex.android.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {
    private int retryCount = 0;
    protected Context context = null;
    protected ApiBase apiService = null;
    private HashMap<String,Object> params = null;
    public BaseRequest(HashMap<String,Object> params,Context context,ApiBase apiService) {
        this.params = params;
        this.context = context;
        this.apiService = apiService;
    }

    public HashMap<String,Object> getParams() {
        return params;
    }

    public abstract String getUrl();

    public abstract Map<String,String> getHeaders();
}
