/*
 * Handles the reply to an SMS code request. Success posts 1201 with the security code, and failure
 * codes are mapped to handler messages.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.SecurityCodeResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSmsRequest extends ApiRequest {

	public static String requestSmsPath = UrlUtils.apiUrl("/user/request_sms");

	public RequestSmsRequest(Handler handler, HashMap<String, Object> mParams, Context context,
							 BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return requestSmsPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		SecurityCodeResponse response = new SecurityCodeResponse(json);
		if (response.getCode() == 0) {
			sendWithData(1201, response.data.getSecurityCode());
		} else if(response.getCode() == 1207) {
			 sendEmpty(1207);
		}else if(response.getCode() == 1202){
			sendEmpty(1208);
		}else{
			sendWithData(1202, response.getCodeDesc());
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
