/*
 * Reports the outcome of binding a push id. The reply code, read through HeartbeatResponse, is
 * reduced to success or failure and posted as an empty handler message.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.HeartbeatResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPushIdRequest extends ApiRequest {

	private static final String bindPushIdPath = UrlUtils.apiUrl("/user/bind_pushid");

	public BindPushIdRequest(Handler handler, HashMap<String, Object> mParams,
							 Context context, BaseApiService service) {
		super(handler, mParams, context, service);
	}
	@Override
	public String getPath() {
		return bindPushIdPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		HeartbeatResponse response = new HeartbeatResponse(json);
		// Only code 0 counts as success and posts 2501. Every other code, whatever its value,
		// posts 2502 with no detail from the reply.
		if (response.getCode() == 0) {
			sendEmpty(2501);
		}else{
			sendEmpty(2502);
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
