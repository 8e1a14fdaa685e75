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

/**
 * Posts the profile reply to the handler. Success sends message 2901 carrying the entire reply
 * JSONObject, not just its data. Failure sends 2902 with the description read through
 * MessageResponse.
 */
public class ProfileRequest extends ApiRequest {

	private static final String profilePath = UrlUtils.apiUrl("/user/profile");

	public ProfileRequest(Handler handler, HashMap<String, Object> mParams,
						  Context context, BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return profilePath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		MessageResponse response = new MessageResponse(json);
		// Only code 0 is success. For any other code the receiver gets getCodeDesc's value as the
		// payload.
		if (response.getCode() == 0) {
			sendWithData(2901, json);
		} else {
			sendWithData(2902, response.getCodeDesc());
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
