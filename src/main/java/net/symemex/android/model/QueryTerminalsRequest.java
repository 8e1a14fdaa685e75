/*
 * Handles the terminal query reply. On success it saves the remaining unbind count to shared
 * preferences under "remainUnbindTimes" and posts the item list as message 2301. Other codes post
 * empty message 2302.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.UnbindInfoResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTerminalsRequest extends ApiRequest {

	public static String queryTerminalsPath = UrlUtils.apiUrl("/user/query_terminals");

	public QueryTerminalsRequest(Handler handler,
								 HashMap<String, Object> mParams, Context context,
								 BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return queryTerminalsPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		UnbindInfoResponse response = new UnbindInfoResponse(json);
		if (response.getCode() == 0) {
			// The count is written before the message is posted, so preferences already hold the
			// new value when the message is queued. A failure leaves the stored count unchanged.
			SharedPrefs preferences = new SharedPrefs(this.mContext);
			preferences.put("remainUnbindTimes", response.data.getRemainUnbindTimes());
			sendWithData(2301, response.data.getItems());
		} else {
			sendEmpty(2302);
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

}
