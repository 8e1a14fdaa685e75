/*
 * Reduces the signup reply, read through BasicResponse, to one empty handler message. Code 0 gives
 * 1301 and anything else gives 1302; no reply field is passed on.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.BasicResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupRequest extends ApiRequest {

	public static String signupPath = UrlUtils.apiUrl("/user/signup");

	public SignupRequest(Handler handler, HashMap<String, Object> mParams,
			Context context, BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return signupPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		BasicResponse response = new BasicResponse(json);
		// Message 1301 is also the success message of RequestAuthorizePermissionRequest, so a
		// handler receiving both cannot tell them apart by what alone.
		if (response.getCode() == 0) {
			sendEmpty(1301);
		} else {
			sendEmpty(1302);
		}

	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
