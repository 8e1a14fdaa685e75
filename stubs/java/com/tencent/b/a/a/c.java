/*
 * Stand-in for the QQ wallet open-pay SDK, obfuscated package com.tencent.b.a (not served by any
 * registry): the factory of the API object (a(Context, appId)).
 */
package com.tencent.b.a.a;

import android.content.Context;

public class c {

    public static a_2 a(Context context, String appId) {
        return new a_2(context);
    }
}
