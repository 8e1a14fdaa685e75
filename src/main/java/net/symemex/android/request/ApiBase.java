/*
 * Wraps endpoint parameters in a signed envelope and either posts it at once or turns it into a
 * queueable JSON request. The constructor fills process-wide statics on first use: preferences,
 * the device and subscriber ids, and a thread pool. sendRequest and buildJsonRequest take the same
 * steps. They put platform, protocol version, timestamp, app version code and the request's
 * parameters into the envelope, make a digest of its sign source into the checksum, and only then
 * serialize it.
 */
package net.symemex.android.request;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.symemex.net.http.DownloadListener;
import com.symemex.net.http.RequestMethod;
import com.symemex.net.http.rest.CacheMode;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.symemex.android.security.Digest;
import net.symemex.android.security.DigestException;
import net.symemex.android.service.NetworkHelper;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.DeviceStore;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.HttpUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;

public class ApiBase {
    /**
     * Shared by all instances and built from the first context that reaches the constructor.
     */
    protected static SharedPrefs prefs = null;
    protected static String deviceId = null;
    protected static String subscriberId = null;
    protected Context context;
    protected NetworkHelper serviceManager= null;
    protected static ExecutorService executor = null;
    protected BaseRequest request;
    protected DeviceStore deviceStore = null;

    public ApiBase(Context context) {
        this.context = context;
        serviceManager = new NetworkHelper(context);
        deviceStore = new DeviceStore(context);
        if (prefs == null) {
            prefs = new SharedPrefs(context);
        }
        // Both ids are read again from TelephonyManager whenever either one is blank, so a missing
        // subscriber id causes a fresh read in each new instance.
        if (EntityJsonParser.isBlank(deviceId) || EntityJsonParser.isBlank(subscriberId)) {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = phoneMgr.getDeviceId();
            subscriberId = phoneMgr.getSubscriberId();
        }

        // Created once; every instance shares the same cached pool.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Supplies the digest input: a blank sign source hashes as the bytes of "Unknown", and
     * anything else as its bytes in the platform default charset.
     */
    private byte[] toBytes(String src) {
        return EntityJsonParser.isBlank(src) ? "Unknown".getBytes() : src.getBytes();
    }

    /**
     * Posts synchronously and returns the server's text. Returns null when the digest cannot be
     * created or the multipart post throws an IOException. files is passed on as the multipart
     * file map.
     */
    protected String sendRequest(BaseRequest req,Map<String,String> files) {
        String result = null;
        // The field keeps the caller's request; the local envelope declared below shadows it by
        // name.
        this.request = req;
        net.symemex.android.api.response.BaseRequest request = new net.symemex.android.api.response.BaseRequest();
        request.setPlatform("Android");
        request.setPv(getProtocolVersion());
        request.setTimestamp(System.currentTimeMillis());
        request.setVersionCode(getVersionCode());
        request.setData(req.getParams());
        try {
            Digest digest = Digest.createInstance();
            // The checksum is set before toJsonString so the serialized body can include it; the
            // hash is Base64-encoded without line breaks.
            digest.input(toBytes(request.getSignSource()));
            request.setChecksum(Base64.encodeToString(digest.hash(),Base64.NO_WRAP));
            String jsonData = request.toJsonString();
            LogUtils.logDebug("Reqeust: " + req.getUrl() + " data: " + jsonData+"imags:"+files.toString());
            result = HttpUtils.postMultipart(req.getUrl(), jsonData, files);
        } catch (DigestException | java.io.IOException e) {
            LogUtils.logDebug("Digest failed to get instance");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds, but does not send, a POST JsonRequest whose body is the signed envelope. requestCode
     * becomes its tag and cachePolicy its cache mode. Returns null when the digest cannot be
     * created.
     */
    protected JsonRequest buildJsonRequest(BaseRequest req, CacheMode cachePolicy,int requestCode) {
        JsonRequest response = null;
        this.request = req;
        net.symemex.android.api.response.BaseRequest request = new net.symemex.android.api.response.BaseRequest();
        request.setPlatform("Android");
        request.setPv(getProtocolVersion());
        request.setTimestamp(System.currentTimeMillis());
        request.setVersionCode(getVersionCode());
        request.setData(req.getParams());
        try {
            Digest digest = Digest.createInstance();
            digest.input(toBytes(request.getSignSource()));
            request.setChecksum(Base64.encodeToString(digest.hash(),Base64.NO_WRAP));
            String jsonData = request.toJsonString();
            req.getHeaders();
            LogUtils.logDebug("Reqeust: " + req.getUrl());
            response = new JsonRequest(req.getUrl(), RequestMethod.POST);
            response.setBody(jsonData);
            response.setCacheMode(cachePolicy);
            response.setTag(requestCode);
        } catch (DigestException e) {
            LogUtils.logDebug("Digest failed to get instance");
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Both ids fall back to an empty string when nothing is stored, and ApiService then sends that
     * empty value as it is.
     */
    protected String getClientId() {
        return prefs.getString("pref_symemex_client_id", "");
    }

    protected String getUserId() {
        return prefs.getString("pref_symemex_user_id", "");
    }

    /**
     * Sent in every envelope as pv; protected so that a subclass can report another version.
     */
    protected String getProtocolVersion() {
        return "2.0";
    }

    public int getVersionCode() {
        return AppUtils.getVersionCode(context);
    }


    private DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart(int s) {
            LogUtils.logDebug("开始");
        }

        @Override
        public void onProgress(int s, int i) {
            LogUtils.logDebug("进度"+ String.valueOf(i));
        }

        @Override
        public void onError(int s, Exception e) {
            LogUtils.logDebug("错误");
        }

        @Override
        public void onCancel(int s) {
            LogUtils.logDebug("取消");
        }

        @Override
        public void onFinish(int s) {
            LogUtils.logDebug("完成");
        }
    };

}
