/*
 * A reply type that carries only the base code, description and timestamp fields.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicResponse extends BaseResponse{
    public BasicResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
