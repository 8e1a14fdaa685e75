/*
 * Parses a duration reply. When the code is 0, the nested "data" object supplies a required
 * duration and an optional isFirst flag.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationResponse extends BaseResponse {

    public DurationData data = new DurationData();

    public DurationResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
            data = new DurationData(jsonObject.getJSONObject("data"));
        }
    }

    public class DurationData{

        private int duration;
        private boolean  isFirst;

        public DurationData() {
        }

        public DurationData(JSONObject jsonObject) throws JSONException {
            duration = jsonObject.getInt("duration");
            // isFirst is optional and falls back to false if it is absent or not a boolean, while
            // a missing duration still throws.
            try {
                isFirst =  jsonObject.getBoolean("isFirst");
            } catch (JSONException e) {
                isFirst = false;
            }
        }

        public boolean isFirst() {
            return isFirst;
        }

        public int getDuration() {
            return duration;
        }
    }
}
