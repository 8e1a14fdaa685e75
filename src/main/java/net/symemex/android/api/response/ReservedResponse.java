/*
 * Wraps a reply whose data holds nothing this code reads. On code 0 the "data" object must still
 * be present, or getJSONObject throws JSONException.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservedResponse extends BaseResponse{

    public EmptyData data = new EmptyData();


    public ReservedResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode()==0){
            data = new EmptyData(jsonObject.getJSONObject("data"));
        }
    }

    public class EmptyData{
        public EmptyData() {
        }
        public EmptyData(JSONObject jsonObject) throws JSONException {
        }
    }
}
