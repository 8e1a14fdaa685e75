/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): sends
 * requests over HttpURLConnection. For CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE it keeps the
 * last successful answer per method and address in the app's cache folder and answers with it
 * when the network fails.
 */
package com.symemex.net.http;

import android.content.Context;

import com.symemex.net.http.rest.CacheMode;
import com.symemex.net.http.rest.HttpRequest;
import com.symemex.net.http.rest.HttpResponse;
import com.symemex.net.http.rest.Request;
import com.symemex.net.http.rest.RequestQueue;
import com.symemex.net.http.rest.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpClient {

    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "http");
        cacheDir.mkdirs();
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    /** Sends the request on the calling thread. */
    public static <T> HttpResponse<T> execute(HttpRequest<T> request) {
        int code = -1;
        Headers headers = new Headers(null);
        byte[] body = null;
        Throwable error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(request.getRequestMethod().name());
            byte[] out = null;
            String contentType = request.getContentType();
            if (!request.getBinaries().isEmpty()) {
                String boundary = UUID.randomUUID().toString();
                contentType = "multipart/form-data; boundary=" + boundary;
                out = multipart(request.getBinaries(), boundary);
            } else if (request.getBody() != null) {
                out = request.getBody().getBytes("UTF-8");
            }
            if (out != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(out.length);
                OutputStream stream = connection.getOutputStream();
                stream.write(out);
                stream.close();
            }
            code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            headers = new Headers(connection.getHeaderFields());
            body = read(connection.getInputStream());
            connection.disconnect();
        } catch (IOException e) {
            error = e;
        }
        if (request.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE && cacheDir != null) {
            File file = new File(cacheDir, Integer.toHexString((request.getRequestMethod() + " " + request.getUrl()).hashCode()));
            synchronized (HttpClient.class) {
                try {
                    if (error == null) {
                        DataOutputStream cache = new DataOutputStream(new FileOutputStream(file));
                        cache.writeInt(code);
                        cache.write(body);
                        cache.close();
                    } else {
                        DataInputStream cache = new DataInputStream(new FileInputStream(file));
                        int cachedCode = cache.readInt();
                        byte[] cached = new byte[(int) file.length() - 4];
                        cache.readFully(cached);
                        cache.close();
                        code = cachedCode;
                        body = cached;
                        error = null;
                    }
                } catch (IOException e) {
                    // No cached answer (or none could be stored): the network's outcome stands.
                }
            }
        }
        if (error != null) {
            return new HttpResponse<T>(code, null, error);
        }
        try {
            @SuppressWarnings("unchecked")
            T data = (T) request.parse(headers, body);
            return new HttpResponse<T>(code, data, null);
        } catch (Throwable t) {
            return new HttpResponse<T>(code, null, t);
        }
    }

    private static byte[] multipart(Map<String, ByteArrayBinary> binaries, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, ByteArrayBinary> part : binaries.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + part.getValue().fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(part.getValue().data);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
