/*
 * A lazily created singleton that is refreshed on every getInstance call. Each call re-reads the
 * base URL and trims a trailing slash, sets the app id once, copies the name, and reloads the
 * customer from the help desk's private preferences. Static helpers therefore always see what was
 * last saved, at the cost of a preferences read and a JSON parse per call. A customer is written
 * as JSON by saveCustomer and read back through ModelParser.parseCustomer in getInstance.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvelix.feedback.UserInfo;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.model2.Customer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The help desk's settings. The help-desk address (UserInfo.userId, from which every URL is built)
 * is the app's address setting, read on each call: the pref pref_api_base_url, else the string
 * resource api_base_url. The app id is the app's package name. The chat customer and the account
 * token hash are kept in the help desk's own preferences.
 */
public class SdkSettings {

    /**
     * The key is looked up in the app's default preferences, not in PREFS.
     */
    private static final String PREF_BASE_URL = "pref_api_base_url";
    /**
     * The name of the help desk's own preferences file, holding "customer" and "token_hash".
     */
    private static final String PREFS = "kf5_sdk_settings";
    private static SdkSettings instance;

    private final UserInfo userInfo = new UserInfo();
    private Customer customer;
    /**
     * Public, and overwritten from userInfo's name on every getInstance call.
     */
    public String userName;

    /**
     * synchronized, so creation and refresh never interleave between threads.
     */
    public static synchronized SdkSettings getInstance(Context context) {
        if (instance == null) {
            instance = new SdkSettings();
        }
        // 0 when the app has no string resource named api_base_url; the fallback is then null.
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        // A saved preference wins over the resource; with neither, base stays null.
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_BASE_URL, id == 0 ? null : context.getString(id));
        // Drops one trailing slash, so "host/api/" becomes "host/api"; null stays null.
        instance.userInfo.setUserId(base != null && base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        // Set only while unset, so an app id assigned earlier is kept.
        if (instance.userInfo.getAppId() == null) {
            instance.userInfo.setAppId(context.getPackageName());
        }
        instance.userName = instance.userInfo.getName();
        Customer customer;
        try {
            // A missing entry reads as "{}", an empty object; malformed stored JSON throws and
            // falls back to a blank Customer.
            customer = ModelParser.parseCustomer(new JSONObject(prefs(context).getString("customer", "{}")));
        } catch (JSONException e) {
            customer = new Customer();
        }
        instance.customer = customer;
        return instance;
    }

    public static UserInfo getUserInfo(Context context) {
        return getInstance(context).userInfo;
    }

    public static SdkSettings getAppInfo(Context context) {
        return getInstance(context);
    }

    public String getAppId() {
        return userInfo.getAppId();
    }

    public String getEmail() {
        return userInfo.getEmail();
    }

    /** The chat user's id (the registered customer's kf5_user_id), or null before registration. */
    public String getUserId() {
        // customer is set by every getInstance call, so it is not null on an instance obtained
        // from there.
        return customer.getKf5UserId();
    }

    public static boolean isConfigured(Context context) {
        // Checks the base URL held in userId, which getUserInfo has just refreshed, so a later
        // change to the preference is picked up.
        return !TextUtils.isEmpty(getUserInfo(context).getUserId());
    }

    public static String getConfigMessage(Context context) {
        // The context is not read; the text is always the same message that the help center
        // address is not set.
        return "帮助中心地址未设置";
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Never null: without a saved customer, one with every field unset. */
    public static Customer getCustomer(Context context) {
        return getInstance(context).customer;
    }

    public static void saveCustomer(Context context, Customer customer) {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so unset customer fields are
            // left out of the saved JSON.
            json.put("id", customer.getId()).put("company_id", customer.getCompanyId())
                    .put("display_name", customer.getDisplayName()).put("created", customer.getCreated())
                    .put("email", customer.getEmail()).put("notes", customer.getNotes())
                    .put("phone", customer.getPhone()).put("vid", customer.getVid())
                    .put("kf5_user_id", customer.getKf5UserId()).put("appid", customer.getAppId())
                    .put("from", customer.getFrom()).put("metadata", customer.getMetadata())
                    .put("kchatid", customer.getKchatId());
        } catch (JSONException e) {
            // The keys put before a failure are kept and still saved below.
            e.printStackTrace();
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next getInstance already reads the new customer.
        prefs(context).edit().putString("customer", json.toString()).apply();
    }

    public static String getSavedTokenHash(Context context) {
        // null when no hash has been saved.
        return prefs(context).getString("token_hash", null);
    }

    public static void saveTokenHash(Context context, String tokenHash) {
        prefs(context).edit().putString("token_hash", tokenHash).apply();
    }
}
