/*
 * Parses a device-info reply, reading the nested "data" object only when the code is 0; otherwise
 * data stays an empty holder.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoResponse extends BaseResponse{

    public DeviceInfoData data = new DeviceInfoData();
    public DeviceInfoResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode()==0){
            data = new DeviceInfoData(jsonObject.getJSONObject("data"));
        }
    }

    public class DeviceInfoData{
        private String os;
        private int duration;
        public DeviceInfoData() {
        }
        public DeviceInfoData(JSONObject jsonObject){
            // "os" is read first, and duration is read only when that read throws. Both
            // JSONExceptions are caught, so this constructor itself does not throw JSONException.
            try {
                os = jsonObject.getString("os");
            } catch (JSONException e) {
                try {
                    duration = jsonObject.getInt("duration");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        public String getOs() {
            return os;
        }
    }
}
