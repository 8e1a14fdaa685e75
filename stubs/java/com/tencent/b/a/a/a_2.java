/*
 * Stand-in for the QQ wallet open-pay SDK, obfuscated package com.tencent.b.a (not served by any
 * registry): a plain stand-in that lets the code run. a() tells whether mobile QQ is installed,
 * a(String) whether it supports the named API, a(request) hands a pay request over; nothing is ever
 * paid, so every payment stays unpaid.
 */
package com.tencent.b.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {

    private final Context context;

    a_2(Context context) {
        this.context = context;
    }

    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean a(String api) {
        return a();
    }

    /** Takes the request; no QQ wallet answers it, so it is never paid. */
    public boolean a(com.tencent.b.a.b.b.a_2 request) {
        return a() && request.c();
    }
}
