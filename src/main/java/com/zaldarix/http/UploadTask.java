/*
 * Uploads one file off the main thread and always posts a JSON string on EventBus. That string is
 * either the server's reply or a built error object carrying the same tag. Subscribers match
 * results by type and upload_tag.
 */
package com.zaldarix.http;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvelix.utils.UploadUtils;
import com.zaldarix.model.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Uploads a chat file (multipart, the file keyed by its name, with "tag") to the URL given to
 * execute, and posts the answer's text as an EventMessage of the type given: a JSON object with
 * upload_tag and data.token, or with error when the upload failed.
 */
class UploadTask extends AsyncTask<String, Void, String> {

    private final File file;
    private final String tag;
    private final int type;

    UploadTask(Context context, File file, String tag, int type) {
        this.file = file;
        this.tag = tag;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            String body = UploadUtils.upload(urls[0], Collections.singletonMap(file.getName(), file),
                    Collections.singletonMap("tag", tag));
            // A reply is passed on only when it is JSON containing upload_tag. Invalid JSON, a
            // reply without the tag, or an upload failure falls through to the error object.
            if (new JSONObject(body).has("upload_tag")) {
                return body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For example, tag "t1" gives {"upload_tag":"t1","error":1}. The checked JSONException
            // is rethrown unchecked.
            return new JSONObject().put("upload_tag", tag).put("error", 1).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // This runs on the main thread, so subscribers get the event there unless their thread
        // mode says otherwise.
        EventBus.getDefault().post(new EventMessage(type, result));
    }
}
