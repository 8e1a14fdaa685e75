/*
 * A reply type that parses only the base code, description and timestamp fields.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse extends BaseResponse{
    public MessageResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
