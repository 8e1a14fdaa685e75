/*
 * Wraps a heartbeat reply and parses only the base code, description and timestamp, whatever the
 * code.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatResponse extends BaseResponse{
    public HeartbeatResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
        }
    }
}
