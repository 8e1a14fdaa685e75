/*
 * Makes one blocking multipart/form-data POST over HttpURLConnection, so it must run off the main
 * thread. A random boundary separates the parts: all text fields come first, then each file, then
 * the closing boundary. The body is read only for a 200 answer.
 */
package com.cyvelix.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class UploadUtils {

    /**
     * POSTs the fields and files as multipart/form-data (each file part named by its key) and
     * returns the answer's body, or "" when the server does not answer 200.
     */
    public static String upload(String url, Map<String, File> files, Map<String, String> params) throws IOException {
        // A random UUID as the boundary makes it unlikely to appear inside field values or file
        // bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // The header's boundary must match the one used between the parts below, or the server
        // cannot split the body.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each part is "--boundary", a CRLF, its headers, a blank line, the value and a
            // closing CRLF. Values are sent as UTF-8, and a null value is sent as empty.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
            out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            // The filename is the file's own name, and every file is labeled
            // application/octet-stream whatever its real type.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                    + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(e.getValue());
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The trailing "--" marks the last boundary and ends the form.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        // Closing the stream completes the request body before the response code is asked for.
        out.close();
        // Any other code, including other 2xx codes, gives the empty string.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            copy(in, body);
        } finally {
            in.close();
            conn.disconnect();
        }
        // The collected bytes are decoded as UTF-8.
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        // Moves data in 8 KB chunks until read returns -1; both the file parts and the response
        // body use it.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
