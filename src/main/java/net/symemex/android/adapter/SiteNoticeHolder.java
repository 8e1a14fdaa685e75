/*
 * Stores a list of site notices with a context and an anchor view, and refuses to be built without
 * notices.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.symemex.android.entity.SiteNotice;

public class SiteNoticeHolder {

    private List<SiteNotice> notices;
    private Context context;
    private View anchor;

    public SiteNoticeHolder(List<SiteNotice> notices, Context context, View anchor) {

        this.notices = notices;
        this.context = context;
        this.anchor = anchor;

        // Throws a RuntimeException when the list is null or empty.
        if (notices == null || notices.isEmpty()) {
            throw new RuntimeException("nothing to show");
        }

    }
}
