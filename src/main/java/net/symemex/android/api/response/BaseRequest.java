/*
 * Holds the shared envelope of an API request (pv, platform, timestamp, versionCode, checksum)
 * plus a data map. It builds two things from them: the text to sign and the JSON body to send.
 * getSignSource joins the envelope fields with the data values sorted by key. toJsonString writes
 * the checksum under "sign", so setChecksum must come before it. Both methods read the data map,
 * so setData must be called first.
 */
package net.symemex.android.api.response;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest implements Serializable{
    private String pv;
    private String platform;
    private long timestamp;
    private int versionCode;
    private String checksum;

    /**
     * Orders map entries by String key in natural, case-sensitive order. It is a raw Comparator so
     * it can sort the untyped list built in joinDataValues.
     */
    private class EntryKeyComparator implements Comparator {

        public int compareEntries(Map.Entry<String, Object> entry1, Map.Entry<String, Object> entry2) {
            return entry1.getKey().compareTo(entry2.getKey());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareEntries((Map.Entry<String, Object>)o1, (Map.Entry<String, Object>)o2);
        }
    }
    /**
     * 进行encoded前拼接data后生成的字符串
     */
    public String getSignSource(){
        // Example: pv "1", platform "a", timestamp 100, versionCode 2 and data {b:"y", a:"x"} give
        // "1a1002xy". Numbers are appended in decimal with no separators.
        return pv + platform + timestamp + versionCode + joinDataValues();
    }
    // data值拼接
    private String joinDataValues() {
        String returnVar = "";

        // Entries are copied into a list and sorted by key, so the joined string does not depend
        // on the map's iteration order.
        List sortedEntries = new ArrayList();
        sortedEntries.addAll(data.entrySet());
        Collections.sort(sortedEntries, new EntryKeyComparator());

        for (Map.Entry entry : (List<Map.Entry>)sortedEntries) {

            Object value = entry.getValue();

            // Null values are skipped, and toJsonString also leaves them out of the data object.
            if(null != value){
                returnVar += value.toString();
            }
        }
        return returnVar;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    private Map<String, Object> data;
    public String toJsonString(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("pv",pv);
            jsonObject.put("platform",platform);
            jsonObject.put("timestamp",timestamp);
            jsonObject.put("versionCode",versionCode);
            jsonObject.put("sign",checksum);
            JSONObject dataJson = new JSONObject();
            Set<Entry<String, Object>> set = data.entrySet();
            for (Entry<String, Object> entry : set) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (null != value) {
                    try {
                        // A value that JSONObject rejects, such as a non-finite double, is logged
                        // and dropped while the rest of the body is still built.
                        dataJson.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            jsonObject.put("data",dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure on an envelope field returns null instead of a partial body.
            return null;
        }
        return jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) jsonObject) : jsonObject.toString();
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public String toString() {
        return "BaseRequest [serialVersionUID=" + serialVersionUID + ", pv=" + pv + ", platform=" + platform + ", timestamp=" + timestamp + ", versionCode=" + versionCode + ", checksum=" + checksum
                + "]";
    }

    private static final long serialVersionUID = 3771487011069902810L;
}
