/*
 * Handles the reply from the /log/oneKeyTest path. The code is read through AckResponse, but
 * neither outcome posts anything to the handler, so callers get no message either way.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.AckResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyTestRequest extends ApiRequest {

    public static String oneKeyTestPath = UrlUtils.apiUrl("/log/oneKeyTest");

    public OneKeyTestRequest(Handler handler, HashMap<String, Object> mParams,
                             Context context, BaseApiService service) {
        super(handler, mParams, context, service);
    }

    @Override
    public String getPath() {
        return oneKeyTestPath;
    }

    @Override
    public void handleResponse(JSONObject json) throws JSONException {

        AckResponse response = new AckResponse(json);
        // Both branches only write an empty debug log line, so the code decides nothing a caller
        // can observe.
        if (response.getCode() == 0) {
        	LogUtils.logDebug("");
        } else {
        	LogUtils.logDebug("");
        }

    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

}
