/*
 * Base for the API services: each instance holds a context, a NetworkHelper and a DeviceStore,
 * while the preferences, the executor and the two telephony ids are static and shared by every
 * subclass once the first instance is built. Subclasses hand an ApiRequest to sendRequest. It
 * checks connectivity, wraps the request params in a signed BaseRequest envelope and posts it as
 * JSON. The reply then goes either to the request's handleResponse or to its Handler as an integer
 * what code.
 */
package net.symemex.android.service;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.symemex.android.model.ApiRequest;
import net.symemex.android.api.response.BaseRequest;
import net.symemex.android.security.Digest;
import net.symemex.android.security.DigestException;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.DeviceStore;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.HttpUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiService {

	/**
	 * Static, so the first constructor call creates it and every later instance of any subclass
	 * reuses it.
	 */
	protected static SharedPrefs prefs;
	protected static ExecutorService executor;
	protected Context context;
	protected NetworkHelper networkHelper;
	protected DeviceStore localStore;

	protected static String deviceId;
	protected static String subscriberId;

	public BaseApiService(Context context) {
		super();
		this.context = context;
		this.networkHelper = new NetworkHelper(context);
		this.localStore = new DeviceStore(context);

		if (prefs == null) {
			prefs = new SharedPrefs(context);
		}

		// Both ids are read again whenever either is blank, so a construction after a blank read
		// retries; once both are set, later constructions skip the lookup.
		if (EntityJsonParser.isBlank(deviceId) || EntityJsonParser.isBlank(subscriberId)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			subscriberId = tm.getSubscriberId();
		}

		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
	}

	/**
	 * 将字符串转化为byte数组
	 * 
	 * @param src
	 *            加密源数据
	 * @return 字符串转化后的byte数组
	 */
	private byte[] toBytes(String src) {
		// A blank source, as judged by EntityJsonParser.isBlank, is signed as the bytes of
		// "Unknown" instead; other text uses the platform default charset.
		if (EntityJsonParser.isBlank(src)) {
			return "Unknown".getBytes();
		}
		return src.getBytes();
	}

	/**
	 * Sent as the pv field of each envelope; a subclass may override it.
	 */
	protected String getApiVersion() {
		return "2.0";
	}

	/**
	 * Both ids come from shared preferences and are empty strings when never stored.
	 */
	protected String getUserId() {
		return prefs.getString("pref_symemex_user_id", "");
	}

	protected String getClientId() {
		return prefs.getString("pref_symemex_client_id", "");
	}

	public int getVersionCode() {
		return AppUtils.getVersionCode(context);
	}

	/**
	 * A null handler is ignored; otherwise an empty Message with the given what is delivered on
	 * the Handler's own thread.
	 */
	public void notifyHandler(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * All work runs on the calling thread. JSONException, such as a missing "code" field, and any
	 * IOException from the post propagate to the caller.
	 */
	protected void sendRequest(ApiRequest apiRequest) throws IOException, JSONException {
		// Without connectivity the handler gets 5000, and nothing is built or sent.
		if (!networkHelper.isNetworkAvailable()) {
			notifyHandler(apiRequest.getHandler(), 5000);
		} else {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Content-Type", "application/json");
			extraHeaders.put("User-Agent", "Symemex Android Agent 1.0");

			// 添加请求体
			BaseRequest baseRequest = new BaseRequest();
			baseRequest.setPlatform("Android");
			baseRequest.setPv(getApiVersion());
			baseRequest.setTimestamp(System.currentTimeMillis());
			baseRequest.setVersionCode(getVersionCode());
			baseRequest.setData(apiRequest.getParams());
			try {
				// 设置checksum
				Digest digest = Digest.createInstance();
				digest.input(toBytes(baseRequest.getSignSource()));
				baseRequest.setChecksum(android.util.Base64.encodeToString(digest.hash(), android.util.Base64.NO_WRAP));

				String postContent = baseRequest.toJsonString();
				Map<String, String> cookieMap = apiRequest.getHeaders();
				LogUtils.logDebug("Reqeust: " + apiRequest.getPath() + " data: " + postContent);
				String response = HttpUtils.postWithCookies(apiRequest.getPath(), postContent, extraHeaders, cookieMap, context);
				if (EntityJsonParser.isJson(response)) {
					JSONObject responseJson = new JSONObject(response);
					int symemexResp = responseJson.getInt("code");
					LogUtils.logDebug("Post Response: " + responseJson.toString());
					// Codes 1 to 7 become handler codes 5002 to 5008, which is the code plus 5001
					// (for example, 4 gives 5005). Code 0 and any other code go to handleResponse.
					switch (symemexResp) {
						case 0:
							apiRequest.handleResponse(responseJson);
							break;
						case 1:
							notifyHandler(apiRequest.getHandler(), 5002);
							break;
						case 2:
							notifyHandler(apiRequest.getHandler(), 5003);
							break;
						case 3:
							notifyHandler(apiRequest.getHandler(), 5004);
							break;
						case 4:
							notifyHandler(apiRequest.getHandler(), 5005);
							break;
						case 5:
							notifyHandler(apiRequest.getHandler(), 5006);
							break;
						case 6:
							notifyHandler(apiRequest.getHandler(), 5007);
							break;
						case 7:
							notifyHandler(apiRequest.getHandler(), 5008);
							break;
						default:
							apiRequest.handleResponse(responseJson);
					}
				} else if (response != null) {
					if (response.equals("success")) {
						notifyHandler(apiRequest.getHandler(), 1);
					} else {
						notifyHandler(apiRequest.getHandler(), 5001);
					}
				} else {
					notifyHandler(apiRequest.getHandler(), 5001);
				}
			} catch (DigestException e) {
				LogUtils.logDebug("Digest failed to get instance");
				e.printStackTrace();
			}
		}
	}
}
