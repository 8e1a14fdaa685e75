/*
 * Parses a login reply. When the code is 0, the nested data object must supply userId,
 * rememberToken and expires, or JSONException is thrown. Otherwise data is an empty holder with
 * null strings and an expiry of 0.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse{

    public LoginData data = new LoginData();

    public LoginResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
            data = new LoginData(jsonObject.getJSONObject("data"));
        }
    }

    public class LoginData{

        /**
         * Starts false and neither constructor assigns it, so isEnabled reports false.
         */
        private boolean enabled = false;
        private String userId;
        private String rememberToken;
        private long expires;

        public LoginData() {
        }

        public LoginData(JSONObject jsonObject) throws JSONException {
            userId = jsonObject.getString("userId");
            rememberToken = jsonObject.getString("rememberToken");
            expires = jsonObject.getLong("expires");
        }

        public long getExpires() {
            return expires;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
