/*
 * Turns the stored UserInfo into the common parameters sent with each request: a query string that
 * ApiUrls appends to GET URLs, and a sorted map that RequestManager merges into POST bodies.
 */
package com.cyvelix.network;

import android.content.Context;
import android.text.TextUtils;

import com.cyvelix.feedback.UserInfo;
import com.cyvelix.utils.SdkSettings;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class CommonParams {

    /**
     * A value is added only when it is non-empty, and version=2 is always added. appid has no
     * leading "&", so without it the string starts with "&". Only email and name are URL-encoded.
     * Example: appid "x" and name "a b" give "appid=x&version=2&name=a+b".
     */
    public static String toQueryString(Context context) {
        StringBuilder params = new StringBuilder();
        UserInfo userInfo = SdkSettings.getUserInfo(context);
        if (!TextUtils.isEmpty(userInfo.getAppId())) {
            params.append("appid=").append(userInfo.getAppId());
        }

        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            params.append("&email=").append(URLEncoder.encode(userInfo.getEmail()));
        }

        if (!TextUtils.isEmpty(userInfo.getDeviceToken())) {
            params.append("&device_token=").append(userInfo.getDeviceToken());
        }

        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            params.append("&phone=").append(userInfo.getPhone());
        }

        // version sits between phone and name, so a name, when present, always follows
        // "&version=2".
        params.append("&version=").append(2);

        if (!TextUtils.isEmpty(userInfo.getName())) {
            params.append("&name=").append(URLEncoder.encode(userInfo.getName()));
        }

        return params.toString();
    }

    /**
     * Map form used for POST bodies, holding appid, email, device_token and name when non-empty,
     * plus version "2". Values stay unencoded here because the form body is encoded when the
     * request is sent.
     */
    public static Map<String, String> toParamMap(Context context) {
        UserInfo userInfo = SdkSettings.getUserInfo(context);
        // TreeMap keeps the keys in alphabetical order, so the parameter order in the body is
        // stable.
        Map<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(userInfo.getAppId())) {
            params.put("appid", userInfo.getAppId());
        }

        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            params.put("email", userInfo.getEmail());
        }

        if (!TextUtils.isEmpty(userInfo.getDeviceToken())) {
            params.put("device_token", userInfo.getDeviceToken());
        }

        if (!TextUtils.isEmpty(userInfo.getName())) {
            params.put("name", userInfo.getName());
        }

        params.put("version", 2 + "");
        return params;
    }
}
