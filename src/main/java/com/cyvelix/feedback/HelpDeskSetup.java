/*
 * Runs before any help desk screen. It first points ResourceUtils at the activity's package, so
 * later name lookups resolve there. It then sets up the shared ImageLoader and builds the
 * SdkSettings singleton.
 */
package com.cyvelix.feedback;

import android.app.Activity;

import com.cyvelix.utils.ResourceUtils;
import com.cyvelix.utils.SdkSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The help desk's set-up, called by the host's home page: resources by name in the host's package,
 * the image loader the help desk screens use, and its settings (address, app id).
 */
public class HelpDeskSetup {

    public static void init(Activity activity) {
        ResourceUtils.init(activity);
        // Skips set-up when the host has already initialized the shared loader, so its
        // configuration is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderHelper.initImageLoader(activity.getApplicationContext());
        }
        // The return value is dropped; the call is made to create and fill the singleton.
        SdkSettings.getInstance(activity);
    }
}
