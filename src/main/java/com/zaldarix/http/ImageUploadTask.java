/*
 * Sets the event type of an UploadTask, so picture uploads post their own event.
 */
package com.zaldarix.http;

import android.content.Context;

import java.io.File;

/**
 * Uploads a chat picture; the answer comes as event 1600.
 */
public class ImageUploadTask extends UploadTask {

    public ImageUploadTask(Context context, File file, String tag) {
        super(context, file, tag, 1600);
    }
}
