/*
 * Reads the code, codeDesc and timestamp fields that all response classes here parse through
 * super. A missing or mistyped field throws JSONException. Subclasses test getCode() == 0 before
 * parsing their data.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse  {
    private  int code;
    private  String codeDesc;
    private  long timestamp;
    public BaseResponse(JSONObject jsonObject) throws JSONException {
        code = jsonObject.getInt("code");
        codeDesc = jsonObject.getString("codeDesc");
        timestamp = jsonObject.getLong("timestamp");
    }

    public int getCode() {
        return code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }
}
