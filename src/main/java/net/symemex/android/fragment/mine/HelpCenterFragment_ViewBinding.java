/*
 * Looks up the help screen's toolbar and web view by id, casts them and stores them in the
 * fragment's fields. unbind nulls both fields and throws if it is called again after the target
 * has been cleared.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class HelpCenterFragment_ViewBinding<T extends HelpCenterFragment> implements Unbinder {
    protected T target;

    /**
     * If either id is missing from the inflated layout, the lookup throws with the quoted field
     * name in the message, so binding fails at once instead of leaving a null field.
     */
    @UiThread
    public HelpCenterFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.help_center_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.help_center_web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mWebView = null;

        this.target = null;
    }
}
