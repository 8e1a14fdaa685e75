/*
 * Runs three kinds of background work and reports each outcome to the caller's Handler as an
 * integer what code. The three are a connectivity probe that relays an HTTP status, a session
 * permission request, and an authorization submit built from a JSON payload. Each method starts a
 * new Thread and returns at once. The last two build a param map that includes the stored user and
 * client ids and pass it through the inherited sendRequest, which adds its own codes. The single
 * instance is created lazily by getInstance.
 */
package net.symemex.android.service;

import android.content.Context;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.symemex.android.model.AuthorizeRequest;
import net.symemex.android.model.RequestAuthorizePermissionRequest;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.NetworkChecker;
import net.symemex.android.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalService extends BaseApiService {

    private static PortalService instance = null;

    private PortalService(Context context) {
        super(context);
    }

    /**
     * The first call creates the instance; later calls return that same instance and ignore their
     * context argument.
     */
    public static PortalService getInstance(Context context) {
        if (instance == null) {
            instance = new PortalService(context);
        }
        return instance;
    }

    public void checkNetwork(final Handler handler) {
        Runnable r = new Runnable() {
            public void run() {
                String s = NetworkChecker.fetchStatusCode();
                LogUtils.logDebug("network check -> http status code:" + s);
                // Any status string other than "200" or "302", including null, ends in 500; a null
                // handler gets nothing.
                if ("200".equals(s)) {
                    if (handler != null) {
                        handler.sendEmptyMessage(200);
                    }
                } else if ("302".equals(s)) {
                    // 出现302
                    if (handler != null) {
                        handler.sendEmptyMessage(302);
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(500);
                    }
                }
            }
        };
        Thread t = new Thread(r);
        // Each probe gets a new thread running at maximum priority.
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    public void requestSession(final String sessionId, final int requestType, final Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    params.put("sessionId", sessionId);
                    params.put("requestType", requestType);

                    // PortalService.this is needed here because a plain this inside the Runnable
                    // would be the Runnable.
                    RequestAuthorizePermissionRequest apiRequest = new RequestAuthorizePermissionRequest(handler, params, context, PortalService.this);
                    sendRequest(apiRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyHandler(handler, 1303);
                    LogUtils.logDebug("JSONException");
                } catch (IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    LogUtils.logDebug("IOException");
                    notifyHandler(handler, 1303);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public void submitAuth(final JSONObject json, final int authType, final Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The payload must hold a "data" object with every string field read below,
                    // plus portalHost. Any missing field throws JSONException, so nothing is sent
                    // and the handler gets 1103.
                    JSONObject dataObj = json.getJSONObject("data");
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("guestMac", dataObj.getString("guestMac"));
                    params.put("apMac", dataObj.getString("apMac"));
                    params.put("authType", authType);
                    params.put("acname", dataObj.getString("acname"));
                    params.put("clientId", getClientId());
                    params.put("ssid", dataObj.getString("ssid"));
                    params.put("url", dataObj.getString("url"));
                    params.put("sessionId", dataObj.getString("sessionId"));
                    params.put("userId", getUserId());
                    params.put("siteId", dataObj.getString("siteId"));
                    // If the algorithm is unavailable, tokenDigest is left out of params and the
                    // request is still sent.
                    try {
                        params.put("tokenDigest", ToastUtils.digest(dataObj.getString("sessionId")));
                    } catch (NoSuchAlgorithmException e) {
                    }

                    // portalHost is handed to AuthorizeRequest separately from the params map.
                    AuthorizeRequest authorizeRequest = new AuthorizeRequest(dataObj.getString("portalHost"), handler, params, context, PortalService.this);
                    sendRequest(authorizeRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyHandler(handler, 1103);
                    LogUtils.logDebug("JSONException");
                } catch (IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    LogUtils.logDebug("IOException");
                    notifyHandler(handler, 1103);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
