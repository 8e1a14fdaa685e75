/*
 * Makes one request to the portal check address, resolved through UrlUtils, and keeps only the
 * status code as text.
 */
package net.symemex.android.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes the portal check address without following redirects: "200" when the network is open,
 * "302" when a Wi-Fi portal redirects it. Blocking: call it off the main thread.
 */
public class NetworkChecker {

    /** The HTTP status code of the probe, or null when it could not be reached. */
    public static String fetchStatusCode() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtils.resolve("http://203.0.113.10/ncsi.txt")).openConnection();
            // Redirects are not followed, so a portal's redirect shows up as its own code instead
            // of the status of the page it leads to.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                // getResponseCode performs the request; any failure within the 5 s timeouts ends
                // in the catch and gives null.
                return String.valueOf(connection.getResponseCode());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
