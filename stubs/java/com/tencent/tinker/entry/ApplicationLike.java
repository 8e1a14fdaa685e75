/*
 * Stand-in for Tinker's com.tencent.tinker.entry.ApplicationLike (not served by any registry), for
 * Bugly's Beta.installTinker, which checks whether it was given one. The app's ApplicationLike is
 * not one, so Bugly only logs that and installs no patching.
 */
package com.tencent.tinker.entry;

import android.app.Application;

public abstract class ApplicationLike {

    public abstract Application getApplication();

    public abstract long getApplicationStartElapsedTime();
}
