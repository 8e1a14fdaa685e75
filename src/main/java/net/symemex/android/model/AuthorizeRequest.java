/*
 * Handles the reply to an authorize call sent to a host given at construction. On success it saves
 * the returned duration to shared preferences and posts the data to the handler; each failure
 * becomes its own message. The URL is built from mHost with plain http.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.DurationResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeRequest extends ApiRequest {

	public static String authorizePath = UrlUtils.authUrl("/authorize");
    public static String durationKey = "duration";
    public String mHost;

	public AuthorizeRequest(String host, Handler handler,
                            HashMap<String, Object> mParams, Context context,
                            BaseApiService service) {
        super(handler, mParams, context, service);
        mHost = host;
    }

    @Override
    public String getPath() {
        return "http://" + mHost + "/authorize";
    }

    @Override
    public void handleResponse(JSONObject json) throws JSONException {

        DurationResponse response = new DurationResponse(json);
        // just for debug
        LogUtils.logDebug("response.getCode()==" + json.toString());

        // The duration is stored before the message is sent. Codes 2003 and 2005 pass through
        // unchanged, and 2007 carries "codeDesc". Code 1 becomes empty message 2009. Any other
        // code sends 1109 with "codeDesc", and getString throws JSONException if that key is
        // absent.
        if (response.getCode() == 0) {
            SharedPrefs preferences = new SharedPrefs(mContext);
            preferences.put(durationKey, response.data.getDuration());
        	sendWithData(1101, response.data);
        } else if (response.getCode() == 2003){
				sendEmpty(2003);
        }else if(response.getCode() == 2005){
				sendEmpty(2005);
        }else if(response.getCode() == 2007){
        	sendWithData(2007, json.getString("codeDesc"));
        }else if(response.getCode() == 1){
        	sendEmpty(2009);
        }else {
        	sendWithData(1109, json.getString("codeDesc"));
        }

}

@Override
public Map<String, String> getHeaders() {
	return null;
	}
	
	
}
