/*
 * Handles the user info reply. On success it records the request time, posts the parsed data as
 * message 1701, and then copies profile fields into shared preferences, also putting the site id
 * into AppManager. Any other code posts empty message 1702.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.UserInfoResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends ApiRequest {

    private static final String userInfoPath = UrlUtils.apiUrl("/user/info");

    public UserInfoRequest(Handler handler, HashMap<String, Object> mParams, Context context,
                           BaseApiService service) {
        super(handler, mParams, context, service);
    }

    @Override
    public String getPath() {
        return userInfoPath;
    }

    @Override
    public void handleResponse(JSONObject json) throws JSONException {

        UserInfoResponse response = new UserInfoResponse(json);
        if (response.getCode() == 0) {
            SharedPrefs preferences = new SharedPrefs(this.mContext);
            AppManager appManager = AppManager.get(this.mContext);
            preferences.putLong("req_info_time", System.currentTimeMillis());
            // The message is posted before the fields below are saved. A receiver running on
            // another thread may read preferences before they are updated.
            sendWithData(1701, response.data);
            //个人信息存本地
            preferences.put("nickname", response.data.getNickname());
            // The key is spelled "phoneNnmber", and readers must use that exact string.
            preferences.put("phoneNnmber", response.data.getPhoneNumber());
            // The site id is stored in both AppManager and preferences under the same key,
            // "user_info_site".
            appManager.put("user_info_site", response.data.getSiteId());
            preferences.put("user_info_site", response.data.getSiteId());
            preferences.put("vipFlag", response.data.getVipFlag());
            preferences.putLong("expiredAt", response.data.getExpiredAt());
        } else {
            sendEmpty(1702);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
