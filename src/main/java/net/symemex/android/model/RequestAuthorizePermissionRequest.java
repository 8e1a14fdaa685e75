/*
 * Maps the reply to an authorize-permission request to handler messages, reading it through
 * DeviceInfoResponse. Success posts 1301 with the device OS string and code 5 posts empty 1304.
 * Codes 2007 and 2008, and any other code, post a message carrying the reply's "codeDesc" text.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.DeviceInfoResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAuthorizePermissionRequest extends ApiRequest {

    public static String requestAuthorizePermissionPath = UrlUtils.apiUrl("/user/requestAuthorizePermission");
    public static String durationKey = "duration";

    public RequestAuthorizePermissionRequest(Handler handler,
                                             HashMap<String, Object> mParams, Context context,
                                             BaseApiService service) {
        super(handler, mParams, context, service);
    }

    @Override
    public String getPath() {
        return requestAuthorizePermissionPath;
    }

    @Override
    public void handleResponse(JSONObject json) throws JSONException {

        DeviceInfoResponse response = new DeviceInfoResponse(json);

        if (response.getCode() == 0) {
            // A null OS is replaced by "", so the receiver always gets a String payload.
            sendWithData(1301,
                    response.data.getOs() == null ? "" : response.data.getOs());
        } else if (response.getCode() == 5) {
            sendEmpty(1304);
        } else if (response.getCode() == 2007) {
            sendWithData(2007, json.getString("codeDesc"));
        } else if (response.getCode() == 2008) {
            sendWithData(2008, json.getString("codeDesc"));
        } else {
            // Any unlisted code, e.g. 3, posts 1309. getString throws JSONException if "codeDesc"
            // is absent, and then nothing is posted.
            sendWithData(1309,
                    json.getString("codeDesc"));
        }

    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
