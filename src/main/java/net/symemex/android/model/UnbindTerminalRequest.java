/*
 * Maps the reply to a terminal unbind call to one of three empty handler messages, reading the
 * code through ReservedResponse. No reply text reaches the receiver.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.ReservedResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindTerminalRequest extends ApiRequest {

	private static final String unbindTerminalPath = UrlUtils.apiUrl("/user/unbind_terminal");

	public UnbindTerminalRequest(Handler handler,
			HashMap<String, Object> mParams, Context context, BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return unbindTerminalPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		ReservedResponse response = new ReservedResponse(json);
		// Code 0 posts 2402 and code 1603 posts 2404. Every other code, e.g. 1 or 500, posts 2403,
		// so new server codes fall into that message.
		if (response.getCode() == 0) {
			sendEmpty(2402);
		} else if (response.getCode() == 1603) {
			sendEmpty(2404);
		} else {
			sendEmpty(2403);
		}

	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
