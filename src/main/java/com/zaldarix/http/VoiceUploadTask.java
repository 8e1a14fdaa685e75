/*
 * Ties an upload of one voice file to the fixed event code 2100; every other step of the upload is
 * left to UploadTask.
 */
package com.zaldarix.http;

import android.content.Context;

import java.io.File;

/**
 * Uploads a voice note; the answer comes as event 2100.
 */
public class VoiceUploadTask extends UploadTask {

    public VoiceUploadTask(Context context, File file, String tag) {
        super(context, file, tag, 2100);
    }
}
