/*
 * Stand-in for the QQ wallet open-pay SDK, obfuscated package com.tencent.b.a (not served by any
 * registry): a pay request; c() checks that its fields are filled in.
 */
package com.tencent.b.a.b.b;

import android.text.TextUtils;

public class a_2 {

    public String a;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public long k;
    public String l;
    public String m;
    public String n;

    public boolean c() {
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(e) && !TextUtils.isEmpty(f) && !TextUtils.isEmpty(i)
                && !TextUtils.isEmpty(j) && k > 0 && !TextUtils.isEmpty(l) && !TextUtils.isEmpty(m) && !TextUtils.isEmpty(n);
    }
}
