/*
 * Stand-in for PagerBottomTabStrip's TabItemBuilder under its ProGuard name
 * me.majiajie.pagerbottomtabstrip.h (not served by any registry): one tab's icon, text, selected
 * colour and tag, set in a chain from a() (create) to a() (build).
 */
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;

public class h {

    final Context context;
    int icon;
    String text;
    int selectedColor;
    Object tag;

    public h(Context context) {
        this.context = context;
    }

    /** create, and at the end of the chain build */
    public h a() {
        return this;
    }

    /** setDefaultIcon */
    public h a(int icon) {
        this.icon = icon;
        return this;
    }

    /** setText */
    public h a(String text) {
        this.text = text;
        return this;
    }

    /** setSelectedColor */
    public h b(int color) {
        this.selectedColor = color;
        return this;
    }

    /** setTag */
    public h a(Object tag) {
        this.tag = tag;
        return this;
    }
}
