/*
 * Builds the chat upload address by appending the upload path to the user id from SdkSettings'
 * stored user info.
 */
package com.zaldarix.api;

import android.content.Context;

import com.cyvelix.utils.SdkSettings;

/**
 * Address of the chat's upload call (files, and the customer registration) at the help desk's
 * address.
 */
public class ChatUrls {

    public static String getUploadUrl(Context context) {
        return SdkSettings.getUserInfo(context).getUserId() + "/chat/upload";
    }
}
