/*
 * Adds nothing to WebView; both constructors forward unchanged, so all settings and clients stay
 * at their defaults until a caller sets them.
 */
package net.symemex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the news pages; its callers set the settings and clients.
 */
public class SymemexWebView extends WebView {

    public SymemexWebView(Context context) {
        super(context);
    }

    public SymemexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
