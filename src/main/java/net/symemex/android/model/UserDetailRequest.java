/*
 * Sends a request to the user-detail path and turns the JSON reply into a handler message.
 * handleResponse wraps the reply in MessageResponse and picks one of two message codes by its
 * result code.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.MessageResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailRequest extends ApiRequest {

	/**
	 * Built once, when the class loads, and shared by every instance.
	 */
	private static final String userDetailPath = UrlUtils.apiUrl("/userDetail");

	public UserDetailRequest(Handler handler, HashMap<String, Object> mParams,
							 Context context, BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return userDetailPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		MessageResponse response = new MessageResponse(json);
		// A code of 0 sends 3001 with the whole JSON; any other code sends 3002 with only the code
		// description.
		if (response.getCode() == 0) {
			sendWithData(3001, json);
		} else {
			sendWithData(3002, response.getCodeDesc());
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		// Returns null, adding no headers of its own.
		return null;
	}
}
