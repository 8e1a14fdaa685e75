/*
 * Stand-in for the QQ wallet open-pay SDK, obfuscated package com.tencent.b.a (not served by any
 * registry): a plain stand-in that lets the code run. a() tells whether mobile QQ is installed,
 * a(String) whether it supports the named API, a(request) hands a pay request over and the wallet
 * hands its answer back to the request's callback scheme (retCode 0 paid, -1 not): unpaid, unless a
 * test's own call to setPaid made later payments.
 */
package com.tencent.b.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class a_2 {

    private static volatile boolean paid;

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
        // api is ignored here, so every API counts as supported when mobile QQ is installed; the
        // SDK also checks the QQ version.
        return a();
    }

    /** For tests: whether every later payment is made. */
    public static void setPaid(boolean made) {
        paid = made;
    }

    /** Takes the request and hands the wallet's answer back to the app at the request's scheme. */
    public boolean a(com.tencent.b.a.b.b.a_2 request) {
        if (!a() || !request.c()) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.f + "://pay?retCode=" + (paid ? 0 : -1)))
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
