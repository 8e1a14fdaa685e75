/*
 * Binds the purchase-history fragment's toolbar, list view and empty-state layout by id and clears
 * them again in unbind, which throws if the binding was already cleared.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class OrderFragment_ViewBinding<T extends OrderFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws when its id is missing from the inflated layout, so binding fails at once
     * rather than leaving a null field. All three are display views and get no click listener.
     */
    @UiThread
    public OrderFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.order_history_toolbar, "field 'mToolbar'", Toolbar.class);
        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.recharge_history_recycle, "field 'xRecyclerView'", XRecyclerView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.not_have_order, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.xRecyclerView = null;
        target.mLinearLayout = null;

        this.target = null;
    }
}
