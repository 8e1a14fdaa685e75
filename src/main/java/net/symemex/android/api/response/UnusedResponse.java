/*
 * Wraps a reply whose payload holds no fields this code reads. On code 0 the "data" object must
 * exist, or the constructor throws JSONException.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnusedResponse extends BaseResponse{

    public EmptyPayload data = new EmptyPayload();

    public UnusedResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode()==0){
            data = new EmptyPayload(jsonObject.getJSONObject("data"));
        }
    }

    public class EmptyPayload{
        public EmptyPayload() {
        }
        public EmptyPayload(JSONObject jsonObject) throws JSONException {
        }
    }
}
