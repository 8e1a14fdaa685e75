/*
 * Parses an unbind-info reply. When the code is 0, the nested data object must supply an items
 * array, kept as raw JSON, and a remainUnbindTimes count.
 */
package net.symemex.android.api.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindInfoResponse extends BaseResponse{

    public UnbindInfoData data = new UnbindInfoData();

    public UnbindInfoResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
            data = new UnbindInfoData(jsonObject.getJSONObject("data"));
        }
    }

    public class UnbindInfoData{

        private JSONArray items;

        private int remainUnbindTimes;

        /**
         * Used for the default field value, which leaves items null and remainUnbindTimes at 0
         * when the code is not 0.
         */
        public UnbindInfoData() {
        }

        public UnbindInfoData(JSONObject jsonObject) throws JSONException {
            items = jsonObject.getJSONArray("items");
            remainUnbindTimes = jsonObject.getInt("remainUnbindTimes");
        }

        public int getRemainUnbindTimes() {
            return remainUnbindTimes;
        }

        public JSONArray getItems() {
            return items;
        }
    }
}
