/*
 * Every network helper resolves its address here. baseUrl reads the preference on each call and
 * falls back to the string resource, so a changed setting applies from the next request on.
 * resolve and host rewrite only the fixed hosts and return any other address unchanged.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import net.symemex.android.R;
import net.symemex.android.SampleApplicationLike;

/**
 * The one address setting: the API base URL is the string resource api_base_url unless the pref
 * pref_api_base_url overrides it. The fixed hosts the code names (203.0.113.x and *.example) are
 * served by the same server, so they are read through this setting too.
 */
public class UrlUtils {

    public static final String PREF_API_BASE_URL = "pref_api_base_url";

    public static String baseUrl() {
        Context context = SampleApplicationLike.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_API_BASE_URL, context.getString(R.string.api_base_url));
    }

    public static String apiUrl(String path) {
        // Plain concatenation, so either the base must end with "/" or the path must start with
        // one; e.g. a base ending in "/api/" with "login" gives ".../api/login".
        return baseUrl() + path;
    }

    public static String authUrl(String path) {
        return apiUrl(path);
    }

    private static boolean isFixedHost(String host) {
        return host != null && (host.startsWith("203.0.113.") || host.endsWith(".example"));
    }

    /** A URL on a fixed host moves to the configured server, keeping its path and query. */
    public static String resolve(String url) {
        Uri uri = Uri.parse(url);
        if (!isFixedHost(uri.getHost())) {
            return url;
        }
        Uri base = Uri.parse(baseUrl());
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    /** A fixed host name (for ping) becomes the configured server's host. */
    public static String host(String host) {
        // Gives the bare host without a port, since ping takes only a host name.
        return isFixedHost(host) ? Uri.parse(baseUrl()).getHost() : host;
    }
}
