/*
 * Parses a user-info reply. When the code is 0, five required fields are read from the nested data
 * object and exposed through getters. On any other code, data is an empty holder with null
 * strings, vipFlag 0 and expiredAt 0.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse{
    public UserInfoData data = new UserInfoData();

    public UserInfoResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (getCode() == 0) {
            data = new UserInfoData(jsonObject.getJSONObject("data"));
        }
    }

    public class UserInfoData{

        private String phoneNumber;

        private String nickname;

        private int vipFlag;

        private long expiredAt;

        private String siteId;

        public UserInfoData() {
        }

        /**
         * Any missing field throws JSONException out of the outer constructor, so a partly filled
         * data object is never assigned to the response.
         */
        public UserInfoData(JSONObject jsonObject) throws JSONException {
            phoneNumber = jsonObject.getString("phoneNumber");
            nickname =jsonObject.getString("nickname");
            vipFlag = jsonObject.getInt("vipFlag");
            expiredAt = jsonObject.getLong("expiredAt");
            siteId = jsonObject.getString("siteId");
        }

        public String getSiteId() {
            return siteId;
        }

        public long getExpiredAt() {
            return expiredAt;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
