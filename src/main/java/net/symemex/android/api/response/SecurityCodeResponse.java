/*
 * Parses a security-code reply, taking the required securityCode string from the nested data
 * object when the code is 0.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCodeResponse extends BaseResponse{

    public SecurityCodeData data = new SecurityCodeData();

    public SecurityCodeResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
                data = new SecurityCodeData(jsonObject.getJSONObject("data"));
        }
    }

    public class SecurityCodeData{
        private String securityCode;

        public SecurityCodeData() {
        }

        public SecurityCodeData(JSONObject jsonObject) throws JSONException {
            // getString also accepts a number and converts it to text, while a missing key throws.
            securityCode = jsonObject.getString("securityCode");
        }

        public String getSecurityCode() {
            return securityCode;
        }
    }
}
