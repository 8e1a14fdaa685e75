/*
 * Links the profile fragment's annotated view fields and its click handler to the views of an
 * inflated layout, and later undoes that link. The constructor looks up each required view by id,
 * stores the five display views in the fragment's fields, and gives ten clickable views a
 * debouncing listener that forwards to the fragment's onClick. Each clickable view is also kept in
 * a field here so that unbind can detach its listener; unbind clears the fragment fields and
 * listeners and refuses a second call.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.indicatorview.IndicatorView;

public class FirstMineFragment_ViewBinding<T extends FirstMineFragment> implements Unbinder {
    /**
     * The fragment being bound; it is set in the constructor and nulled by unbind, which uses that
     * null to detect a repeated call.
     */
    protected T target;

    /**
     * References to the clickable views, held only so that unbind can remove their listeners.
     */
    private View userImgView;
    private View settButtonView;
    private View aboutButtonView;
    private View inviteView;
    private View helpCenterView;
    private View orderHistoryView;
    private View payButtonView;
    private View messageCenterView;
    private View couponView;
    private View fileDownManageView;

    /**
     * Must run on the UI thread, with source being the fragment's inflated root view. A missing id
     * makes the lookup throw with the description text naming the field or method, so a layout
     * lacking any of these ids fails here instead of later through a null field.
     */
    @UiThread
    public FirstMineFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The avatar is both a bound field and a click target, so it is looked up once and used
        // for both.
        view = Utils.findRequiredView(source, R.id.mine__hone_user_icon, "field 'userImg' and method 'onClick'");
        target.userImg = Utils.castView(view, R.id.mine__hone_user_icon, "field 'userImg'", CircleImageView.class);
        userImgView = view;
        // The debouncing listener ignores further taps until the main thread has processed a reset
        // posted after the first one, so a quick double tap opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Display-only views are found and cast in one step and get no listener.
        target.userName = Utils.findRequiredViewAsType(source, R.id.mine_user_name, "field 'userName'", TextView.class);
        target.symemexId = Utils.findRequiredViewAsType(source, R.id.mine_symemex_id, "", TextView.class);
        target.vipTime = Utils.findRequiredViewAsType(source, R.id.mine_vip_time, "field 'vipTime'", TextView.class);
        target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.mine_notice_prompt, "field 'mIndicatorView'", IndicatorView.class);
        // The remaining nine views are click targets only; none of them is stored on the fragment.
        view = Utils.findRequiredView(source, R.id.mine_sett_btn, "method 'onClick'");
        settButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_btn_mine, "method 'onClick'");
        aboutButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_invite, "method 'onClick'");
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_help_center, "method 'onClick'");
        helpCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_order_history, "method 'onClick'");
        orderHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_pay_btn, "method 'onClick'");
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.message_center_mine, "method 'onClick'");
        messageCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_coupon, "method 'onClick'");
        couponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_file_down_manage, "method 'onClick'");
        fileDownManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Clearing the fragment's fields and then detaching every listener removes the links from the
     * views back to the fragment. A second call finds target already null and throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userImg = null;
        target.userName = null;
        target.symemexId = null;
        target.vipTime = null;
        target.mIndicatorView = null;

        userImgView.setOnClickListener(null);
        userImgView = null;
        settButtonView.setOnClickListener(null);
        settButtonView = null;
        aboutButtonView.setOnClickListener(null);
        aboutButtonView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
        helpCenterView.setOnClickListener(null);
        helpCenterView = null;
        orderHistoryView.setOnClickListener(null);
        orderHistoryView = null;
        payButtonView.setOnClickListener(null);
        payButtonView = null;
        messageCenterView.setOnClickListener(null);
        messageCenterView = null;
        couponView.setOnClickListener(null);
        couponView = null;
        fileDownManageView.setOnClickListener(null);
        fileDownManageView = null;

        // Marks the binding as cleared; this null is what the check at the top of unbind tests.
        this.target = null;
    }
}
