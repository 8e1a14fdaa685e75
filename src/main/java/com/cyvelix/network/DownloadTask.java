/*
 * Downloads one URL into a file under CacheConfig.CACHE_DIR and reports the outcome as a Counter.
 * The count is 0 for a saved file and 1 when the network is off or the server answers with
 * anything other than 200. FileDownloader starts the task with the URL and the file name as its
 * two parameters, and onPostExecute passes the Counter to the ResultCallback.
 */
package com.cyvelix.network;

import android.content.Context;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.cyvelix.listener.ResultCallback;
import com.cyvelix.model2.CacheConfig;
import com.cyvelix.model2.Counter;
import com.cyvelix.utils.MimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends BaseTask<String, Integer, Counter> {

    private ResultCallback listener;

    private Context context;

    public DownloadTask(Context context, ResultCallback listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Counter doInBackground(String... params) {
        Counter counter = new Counter();
        boolean isOpenNetwork = MimeUtils.isNetworkAvailable(context);
        if (!isOpenNetwork) {
            counter.setCount(1);
        } else {
            try {
                // params[0] is the URL; an exception from here on leaves the count unset and is
                // only printed.
                URL downloadUrl = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(downloadUrl.openConnection());
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    // params[1] is appended to CACHE_DIR with no separator added, so it may hold
                    // subdirectories, whose folders are created below.
                    File file = new File(CacheConfig.CACHE_DIR + params[1]);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // An existing file is truncated and overwritten.
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] b = new byte[1024];
                    int len;
                    // Writes only the len bytes each read returned, up to 1024 at a time.
                    while ((len = inputStream.read(b)) != -1) {
                        fos.write(b, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    counter.setCount(0);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } else {
                    counter.setCount(1);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return counter;
    }

    @Override
    protected void onPostExecute(Counter counter) {
        super.onPostExecute(counter);
        // No callback is made when there is no listener.
        if (listener != null && counter != null) {
            listener.onResult(counter);
        }
    }

}
