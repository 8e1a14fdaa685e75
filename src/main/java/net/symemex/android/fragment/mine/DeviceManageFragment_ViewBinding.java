/*
 * Connects DeviceManageFragment's annotated view fields to the views in its inflated layout and
 * detaches them again. The constructor looks up each field by resource id and expected type.
 * unbind nulls the same fields and may be called once.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.ListViewCompat;

public class DeviceManageFragment_ViewBinding<T extends DeviceManageFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DeviceManageFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is of
        // another type, so a layout edit that drops one of these ids fails here, at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.device_manager_toolbar, "field 'toolbar'", Toolbar.class);
        target.unbindDevice = Utils.findRequiredViewAsType(source, R.id.unbind_device_liner, "field 'unbindDevice'", LinearLayout.class);
        target.bindOne = Utils.findRequiredViewAsType(source, R.id.bind_one_device, "field 'bindOne'", LinearLayout.class);
        target.twoDevice = Utils.findRequiredViewAsType(source, R.id.bind_two_device, "field 'twoDevice'", LinearLayout.class);
        target.deviceInfo = Utils.findRequiredViewAsType(source, R.id.binding_device_infos, "field 'deviceInfo'", ListViewCompat.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.unbind_number, "field 'mTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so callers must call it only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.unbindDevice = null;
        target.bindOne = null;
        target.twoDevice = null;
        target.deviceInfo = null;
        target.mTextView = null;

        this.target = null;
    }
}
