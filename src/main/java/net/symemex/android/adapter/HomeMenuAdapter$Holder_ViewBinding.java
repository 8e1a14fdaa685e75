/*
 * Binds HomeMenuAdapter.Holder's thumbnail field to the news_thumbnail view of a row, and clears
 * it again on unbind().
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;

/**
 * 一句话描述：界面注入器
 */

public class HomeMenuAdapter$Holder_ViewBinding<T extends HomeMenuAdapter.Holder> implements Unbinder {

    protected T target;

    @UiThread
    public HomeMenuAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the row has no view with that id or the view is not an ImageView.
        target.thumbnail = Utils.findRequiredViewAsType (source, R.id.news_thumbnail, "field 'thumbnail'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind() ends here, since the first one drops the target.
        if (target == null) {
            throw new IllegalStateException ("Bindings already cleared.");
        }

        target.thumbnail = null;

        this.target = null;
    }
}
