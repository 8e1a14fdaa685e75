/*
 * Every request goes through open, which resolves the URL and sets the timeouts, and every text
 * answer ends in body, which reads UTF-8 and then disconnects. The POST helpers write their whole
 * request body before calling body, because asking for the response code is what completes the
 * exchange. An error status of 400 or more gives null instead of an exception, while network
 * failures reach the caller as IOException.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP helpers over HttpURLConnection: call them off the main thread. Fixed hosts pass
 * through UrlUtils.resolve, so a setting can point them at another server.
 */
public class HttpUtils {

    /**
     * Used for both connecting and reading, so each phase of a stalled call can take up to 15 s.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Only creates and configures the connection; nothing goes over the network until the caller
     * writes output or asks for the response.
     */
    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtils.resolve(url)).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * Buffers the whole stream in memory and closes it once end of stream is reached.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Body of the answer, or null when the server answers with an error status. */
    private static String body(HttpURLConnection connection) throws IOException {
        try {
            // Checking the status first keeps getInputStream from being called on an error answer,
            // where it throws; e.g. 404 returns null, while 200 is read as text.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } finally {
            // Runs even when reading throws, so callers never need to disconnect themselves.
            connection.disconnect();
        }
    }

    /**
     * Sends a request with no body using the given method and returns the answer as UTF-8 text, or
     * null for an error status.
     */
    public static String fetchText(String url, Handler handler, String method) throws IOException {
        return body(open(url, method));
    }

    public static String request(String url, Handler handler, String method) throws IOException {
        return fetchText(url, handler, method);
    }

    /**
     * BitmapFactory gives null for bytes it cannot decode, so null covers both an error status and
     * content that is not an image.
     */
    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection connection = open(url, "GET");
        try {
            return connection.getResponseCode() >= 400 ? null : BitmapFactory.decodeStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** Posts body with the headers, and the cookies as one Cookie header. */
    public static String postWithCookies(String url, String body, Map<String, String> headers, Map<String, String> cookies, Context context) throws IOException {
        HttpURLConnection connection = open(url, "POST");
        // Headers must be set before any output is written, because a connection refuses new
        // request properties once it is connected.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                // Pairs are joined as name=value with "; " between them, e.g. {a=1, b=2} becomes
                // "a=1; b=2", in the map's iteration order.
                cookie.append(cookie.length() > 0 ? "; " : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
            connection.setRequestProperty("Cookie", cookie.toString());
        }
        connection.setDoOutput(true);
        // Writing the body connects and sends it; body then reads the status and the answer. The
        // body string must not be null.
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        return body(connection);
    }

    /** Posts json as the form field "data" and each file (part name to path) as a file part. */
    public static String postMultipart(String url, String json, Map<String, String> files) throws IOException {
        // The time-based boundary separates the parts: each part opens with "--" plus the
        // boundary, and the request ends with "--" plus the boundary plus "--".
        String boundary = "----symemex" + System.currentTimeMillis();
        HttpURLConnection connection = open(url, "POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"data\"\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
        out.write(json.getBytes("UTF-8"));
        out.write("\r\n".getBytes("UTF-8"));
        // files must not be null even when there are no files, since it is iterated
        // unconditionally.
        for (Map.Entry<String, String> file : files.entrySet()) {
            File f = new File(file.getValue());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Each file is read fully into memory before it is written, so a large file costs its
            // whole size in heap.
            out.write(readAll(new FileInputStream(f)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        // Pushes the buffered parts out before body asks for the response.
        out.flush();
        return body(connection);
    }
}
