/*
 * Assigns ReportFragment's toolbar and list fields from the inflated layout and sends report
 * button clicks, debounced, to its onClick. unbind reverses this once and throws on a second call.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the report button's listener.
     */
    private View viewReportBtn;

    @UiThread
    public ReportFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.report_page_toolbars, "field 'mToolbar'", Toolbar.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.report_content_list, "field 'mListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.report_btn, "method 'onClick'");
        viewReportBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mListView = null;

        // Removing the listener stops the button from keeping the fragment reachable after unbind.
        viewReportBtn.setOnClickListener(null);
        viewReportBtn = null;

        this.target = null;
    }
}
