/*
 * Forwards a news reply to the handler. Code 0, read through ItemListResponse, posts message 2801
 * with the raw "data" JSON object for the receiver to parse. Any other code posts empty message
 * 2802.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.ItemListResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest extends ApiRequest {

    public static final String newsPath = UrlUtils.apiUrl("/news");

    public NewsRequest(Handler handler, HashMap<String, Object> params, Context context,
                       BaseApiService service) {
        super(handler, params, context, service);
    }

    @Override
    public String getPath() {
        return newsPath;
    }

    @Override
    public void handleResponse(JSONObject json) throws JSONException {
        switch (new ItemListResponse(json).getCode()) {
            case 0: {
                // This path calls the handler directly rather than through the null-checked
                // helpers in ApiRequest, so it needs a non-null handler. A missing "data" key
                // throws JSONException before anything is sent.
                Message msg = this.getHandler().obtainMessage();
                msg.what = 2801;
                msg.obj = json.getJSONObject("data");
                this.getHandler().sendMessage(msg);
            }
            break;
            default:
                sendEmpty(2802);
                break;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
