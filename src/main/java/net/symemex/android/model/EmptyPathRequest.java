/*
 * Posts a handler message for the reply from the path built by UrlUtils.apiUrl with an empty
 * suffix. The reply is read through UnusedResponse only for its code.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.UnusedResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyPathRequest extends ApiRequest {

	private static final String emptyPath = UrlUtils.apiUrl("");

	public EmptyPathRequest(Handler handler, HashMap<String, Object> mParams, Context context,
							BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return emptyPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		UnusedResponse response = new UnusedResponse(json);
		// Code 0 gives empty message 3104 and any other code gives 3105; no reply field is passed
		// on.
		if (response.getCode() == 0) {
			sendEmpty(3104);
		} else {
			sendEmpty(3105);
		}

	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
