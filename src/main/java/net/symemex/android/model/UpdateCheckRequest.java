/*
 * Handles the update check reply. It always records the check time in shared preferences. On
 * success it also caches the whole reply as a JSON string under "pref_last_update_meta" before
 * posting 2101; failures post 2102.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.VersionResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckRequest extends ApiRequest {

	private static final String updateCheckPath = UrlUtils.apiUrl("/client/update_check");

	public UpdateCheckRequest(Handler handler,
			HashMap<String, Object> mParams, Context context, BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return updateCheckPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		VersionResponse response = new VersionResponse(json);
		SharedPrefs preferences = new SharedPrefs(this.mContext);
		// The timestamp is written before the code is checked. A failed check therefore also
		// counts as the last check time, while the cached meta from an earlier success is kept.
		preferences.putLong("pref_last_update_check_timestamp",
				System.currentTimeMillis());
		if (response.getCode() == 0) {
			preferences.put("pref_last_update_meta", 
				json.toString());
			sendEmpty(2101);
		} else {
			sendEmpty(2102);
		}

	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
