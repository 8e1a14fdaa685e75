/*
 * Generated ButterKnife binding for HomePageActivity. The constructor fills the activity's
 * fragment and mBottomBar fields from the given root view, and unbind sets them back to null
 * exactly once.
 */
package net.symemex.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.views.bar.BottomBar;

public class HomePageActivity_ViewBinding<T extends HomePageActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HomePageActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Fails with an exception naming the field if the id is missing or the view is not of the
        // given type.
        target.fragment = Utils.findRequiredViewAsType(source, R.id.home_page_fragment, "field 'fragment'", FrameLayout.class);
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_home, "field 'mBottomBar'", BottomBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once; after target is cleared, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.fragment = null;
        target.mBottomBar = null;

        this.target = null;
    }
}
