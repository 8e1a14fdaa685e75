/*
 * Forwards the site message reply to the handler. Code 0 posts 2601 and any other code posts 2602.
 * Both carry the reply's "data" JSON object, so a failure reply must include that object too.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.StatusResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteMessageRequest extends ApiRequest {

    public static final String siteMessagePath = UrlUtils.apiUrl("/siteMessage");

    public SiteMessageRequest(Handler handler, HashMap<String, Object> params, Context context,
                              BaseApiService service) {
        super(handler, params, context, service);
    }

    @Override
    public String getPath() {
        return siteMessagePath;
    }

    @Override
    public void handleResponse(JSONObject json) throws JSONException {
        switch (new StatusResponse(json).getCode()) {
            case 0: {
                Message msg = this.getHandler().obtainMessage();
                msg.what = 2601;
                msg.obj = json.getJSONObject("data");
                this.getHandler().sendMessage(msg);
            }
            break;
            // Unlike the other list requests, failure is not an empty message. getJSONObject
            // throws JSONException when "data" is missing or null, so a failure reply without it
            // posts nothing and the exception reaches the caller.
            default: {
                Message msg = this.getHandler().obtainMessage();
                msg.what = 2602;
                msg.obj = json.getJSONObject("data");
                this.getHandler().sendMessage(msg);
            }
            break;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
