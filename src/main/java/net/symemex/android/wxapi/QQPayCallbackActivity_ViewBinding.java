/*
 * Connects a QQPayCallbackActivity to its inflated layout and later disconnects it. The
 * constructor looks up three result panels, a text view and two buttons for the activity's fields.
 * It also routes clicks from six views to the activity's single onClick method. The private view
 * fields keep those six views so unbind can remove their listeners. unbind clears both the
 * activity's fields and this binder's references, and works only once per construction.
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

import net.symemex.android.views.RoundButton;

public class QQPayCallbackActivity_ViewBinding<T extends QQPayCallbackActivity> implements Unbinder {
    protected T target;

    /**
     * These views are kept only so unbind can detach their listeners. Two of them are also stored
     * in the target as buttons; the other four exist only here.
     */
    private View viewSucceedConfirm;
    private View viewSucceedCancel;
    private View viewFailureImg;
    private View viewFailureBtn;
    private View viewFailureBtnError;
    private View viewFailureImgError;

    @UiThread
    public QQPayCallbackActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source or the view has the wrong
        // type. The quoted text names the field in that error.
        target.succeed = Utils.findRequiredViewAsType(source, net.symemex.android.R.id.qqpay_succeed, "field 'succeed'", LinearLayout.class);
        target.cancel = Utils.findRequiredViewAsType(source, net.symemex.android.R.id.qqpay_cancel, "field 'cancel'", LinearLayout.class);
        target.failure = Utils.findRequiredViewAsType(source, net.symemex.android.R.id.qq_pay_failure, "field 'failure'", LinearLayout.class);
        target.content = Utils.findRequiredViewAsType(source, net.symemex.android.R.id.buy_success_content, "field 'content'", TextView.class);

        View view;
        // The view is found once and used twice: it is cast to RoundButton for the target's field,
        // then kept for unbind and given the click listener.
        view = Utils.findRequiredView(source, net.symemex.android.R.id.qq_pay_succeed_confirm, "field 'mRoundButton' and method 'onClick'");
        target.mRoundButton = Utils.castView(view, net.symemex.android.R.id.qq_pay_succeed_confirm, "field 'mRoundButton'", RoundButton.class);
        viewSucceedConfirm = view;
        // All six listeners forward to the same target.onClick, so the activity must tell them
        // apart by the clicked view's id. The debouncing base class ignores further clicks until
        // the main thread re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, net.symemex.android.R.id.qq_pay_succeed_cancel, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, net.symemex.android.R.id.qq_pay_succeed_cancel, "field 'cancelBtn'", RoundButton.class);
        viewSucceedCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // The failure image has no field in the activity and is bound only for its click.
        view = Utils.findRequiredView(source, net.symemex.android.R.id.qq_pay_failure_img, "method 'onClick'");
        viewFailureImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, net.symemex.android.R.id.qq_pay_failure_btn, "method 'onClick'");
        viewFailureBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, net.symemex.android.R.id.qq_pay_failure_btn_error, "method 'onClick'");
        viewFailureBtnError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, net.symemex.android.R.id.qq_pay_failure_img_error, "method 'onClick'");
        viewFailureImgError = view;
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
        // Because target is nulled at the end, a second call to unbind fails here instead of
        // touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the activity's view fields lets the layout be collected even if the activity
        // instance lingers.
        target.succeed = null;
        target.cancel = null;
        target.failure = null;
        target.content = null;
        target.mRoundButton = null;
        target.cancelBtn = null;

        // Each anonymous listener captures target, so listeners are removed before the view
        // references are dropped.
        viewSucceedConfirm.setOnClickListener(null);
        viewSucceedConfirm = null;
        viewSucceedCancel.setOnClickListener(null);
        viewSucceedCancel = null;
        viewFailureImg.setOnClickListener(null);
        viewFailureImg = null;
        viewFailureBtn.setOnClickListener(null);
        viewFailureBtn = null;
        viewFailureBtnError.setOnClickListener(null);
        viewFailureBtnError = null;
        viewFailureImgError.setOnClickListener(null);
        viewFailureImgError = null;

        this.target = null;
    }
}
