/*
 * Connects FIleManageFragment's toolbar and recycler view fields to the views in its layout by
 * resource id and releases them again on unbind.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class FIleManageFragment_ViewBinding<T extends FIleManageFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FIleManageFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if either id is missing or bound to a view of another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.file_down_manage_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_down_manage_list, "field 'mXRecyclerView'", XRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mXRecyclerView = null;

        this.target = null;
    }
}
