/*
 * Connects an AboutActivity instance to its layout. The constructor looks up the toolbar and the
 * version text by id, stores them in the activity's fields, and wires the two clickable rows to
 * the activity's onClick. unbind reverses all of this and may run only once: it nulls target and
 * throws if called again.
 */
package net.symemex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    /**
     * Kept until unbind; a null value afterwards marks the bindings as cleared.
     */
    protected T target;

    /**
     * The row views are remembered so that unbind can remove their listeners.
     */
    private View customerServicePhoneView;
    private View showAgreementView;

    @UiThread
    public AboutActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.about_toolbar, "field 'toolbar'", Toolbar.class);
        target.versionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'versionName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.customer_service_phone, "method 'onClick'");
        customerServicePhoneView = view;
        // DebouncingOnClickListener ignores clicks that come too soon after one it has just
        // handled, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_agreement, "method 'onClick'");
        showAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind ends here with an exception, because the first call nulled
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target.versionName = null;

        customerServicePhoneView.setOnClickListener(null);
        customerServicePhoneView = null;
        showAgreementView.setOnClickListener(null);
        showAgreementView = null;

        this.target = null;
    }
}
