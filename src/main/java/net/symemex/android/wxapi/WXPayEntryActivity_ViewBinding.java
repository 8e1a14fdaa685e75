/*
 * Binds a WXPayEntryActivity to its layout. The constructor fills the activity's three page
 * containers, content text and two RoundButtons. It also sends clicks from six views to one
 * activity onClick. The six clickable views stay in private fields so unbind can later strip their
 * listeners. unbind nulls everything it set and fails if it runs twice.
 */
package net.symemex.android.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.RoundButton;

public class WXPayEntryActivity_ViewBinding<T extends WXPayEntryActivity> implements Unbinder {
    protected T target;

    /**
     * These fields hold only the clickable views. Two of them double as the target's mRoundButton
     * and cancelBtn; the other four have no activity field.
     */
    private View viewUseCoupon;
    private View viewNotUseCoupon;
    private View viewPayError;
    private View viewFailureCancel;
    private View viewFailureCancelBtn;
    private View viewFailureErrorBtn;

    @UiThread
    public WXPayEntryActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing id or mismatched view class makes the required lookup throw, and the quoted
        // description names the field involved.
        target.succeedPage = Utils.findRequiredViewAsType(source, R.id.wxpay_succeed, "field 'succeedPage'", LinearLayout.class);
        target.cancelPage = Utils.findRequiredViewAsType(source, R.id.wxpay_cancel, "field 'cancelPage'", LinearLayout.class);
        target.failurePage = Utils.findRequiredViewAsType(source, R.id.wxpay_failure, "field 'failurePage'", LinearLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.watch_buy_content, "field 'content'", TextView.class);

        View view;
        // A single lookup feeds both the mRoundButton field, cast to RoundButton, and the click
        // listener, so the view is stored for unbind as well.
        view = Utils.findRequiredView(source, R.id.wechat_pay_use_coupon_btn, "field 'mRoundButton' and method 'onClick'");
        target.mRoundButton = Utils.castView(view, R.id.wechat_pay_use_coupon_btn, "field 'mRoundButton'", RoundButton.class);
        viewUseCoupon = view;
        // Every listener here calls the same target.onClick, which must branch on the clicked
        // view's id. Rapid repeat clicks are dropped by the debouncing base class.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.wechat_pay_not_use_coupon_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.wechat_pay_not_use_coupon_btn, "field 'cancelBtn'", RoundButton.class);
        viewNotUseCoupon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // The error view is bound for its click only; the activity holds no field for it.
        view = Utils.findRequiredView(source, R.id.wechat_pay_error, "method 'onClick'");
        viewPayError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.wechat_pay_failure_cancel, "method 'onClick'");
        viewFailureCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.wechat_pay_failure_cancel_btn, "method 'onClick'");
        viewFailureCancelBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.wechat_pay_failure_error_btn, "method 'onClick'");
        viewFailureErrorBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The binder is single-use: target is cleared at the end, so a repeated unbind throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling these fields releases the activity's hold on the layout's views.
        target.succeedPage = null;
        target.cancelPage = null;
        target.failurePage = null;
        target.content = null;
        target.mRoundButton = null;
        target.cancelBtn = null;

        // The listeners capture target, so they are detached before the view references are
        // dropped.
        viewUseCoupon.setOnClickListener(null);
        viewUseCoupon = null;
        viewNotUseCoupon.setOnClickListener(null);
        viewNotUseCoupon = null;
        viewPayError.setOnClickListener(null);
        viewPayError = null;
        viewFailureCancel.setOnClickListener(null);
        viewFailureCancel = null;
        viewFailureCancelBtn.setOnClickListener(null);
        viewFailureCancelBtn = null;
        viewFailureErrorBtn.setOnClickListener(null);
        viewFailureErrorBtn = null;

        this.target = null;
    }
}
