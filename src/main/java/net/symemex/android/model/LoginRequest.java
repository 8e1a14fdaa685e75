/*
 * Handles the login reply. On success it records the user id, login times and expiry in shared
 * preferences and AppManager, then posts the account-enabled flag. On failure it posts the
 * server's description.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.LoginResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends ApiRequest {

	public static final String loginPath = UrlUtils.apiUrl("/user/login");

	public LoginRequest(Handler handler, HashMap<String, Object> mParams,
						Context context, BaseApiService service) {
		super(handler, mParams, context, service);
	}

	@Override
	public String getPath() {
		return loginPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		LoginResponse response = new LoginResponse(json);
		if (response.getCode() == 0) {
			SharedPrefs preferences = new SharedPrefs(this.mContext);
			preferences.put("pref_symemex_user_id", response.data.getUserId());
			// The current time is stored twice, once as a decimal string and once as a long. The
			// two separate currentTimeMillis calls can differ by a millisecond.
			preferences.put("pref_symemex_user_to", String.valueOf(System.currentTimeMillis()));
			preferences.putLong("pref_symemex_login_time", System.currentTimeMillis());
			preferences.putLong("pref_symemex_expires", response.data.getExpires());
			// The int cast keeps only the low 32 bits. An expiry above Integer.MAX_VALUE
			// (2147483647) is stored as a different, possibly negative, number.
			AppManager.get(this.mContext).put("pref_symemex_user_token", "isOverdue", (int)response.data.getExpires());
			sendWithData(1401, response.data.isEnabled());
		}else{
			sendWithData(1402, response.getCodeDesc());
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}
}
