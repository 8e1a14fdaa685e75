/*
 * Parses an app-version reply. When the code is 0, six required fields are read from the nested
 * data object. fileSize and fileMd5 are read with getString, so numeric JSON values are kept as
 * text.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResponse extends BaseResponse{

    public VersionData data = new VersionData();

    public VersionResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
            data = new VersionData(jsonObject.getJSONObject("data"));
        }
    }

    public class VersionData{
        private int versionCode;
        private String versionName;
        private String downloadUrl;
        private String fileSize;
        private String fileMd5;
        private String description;

        public VersionData() {
        }

        public VersionData(JSONObject jsonObject) throws JSONException {
            // getInt also accepts a numeric string and truncates a double, and it throws for
            // anything else.
            versionCode = jsonObject.getInt("versionCode");
            versionName = jsonObject.getString("versionName");
            downloadUrl = jsonObject.getString("downloadUrl");
            fileSize= jsonObject.getString("fileSize");
            fileMd5= jsonObject.getString("fileMd5");
            description = jsonObject.getString("description");
        }

        @Override
        public String toString() {
            return "Data{" +
                    "versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", fileSize='" + fileSize + '\'' +
                    ", fileMd5='" + fileMd5 + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
