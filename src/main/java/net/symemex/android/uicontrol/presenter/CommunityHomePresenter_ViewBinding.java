/*
 * Connects the reward dialog's views to CommunityHomePresenter. The constructor looks up the
 * number field and the title by id, keeps the four buttons and sends each button's click to the
 * presenter's onClick; unbind undoes all of this. ButterKnife.bind creates this binding in the
 * presenter's constructor, and the returned Unbinder is the one onStop calls.
 */
package net.symemex.android.uicontrol.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class CommunityHomePresenter_ViewBinding<T extends CommunityHomePresenter> implements Unbinder {
    /**
     * Presenter being bound. It is null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    private View confirmButton;

    private View cancelButton;

    private View addButton;

    private View subButton;

    /**
     * Each required lookup fails if its id is missing from source, and the message names the field
     * or method. Every button gets a DebouncingOnClickListener that forwards the click to onClick.
     */
    @UiThread
    public CommunityHomePresenter_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.playNum = Utils.findRequiredViewAsType(source, R.id.play_dialog_number, "field 'playNum'", EditText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.play_dialog_title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.play_dialog_confirm_btn, "method 'onClick'");
        confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_dialog_cancel_btn, "method 'onClick'");
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_dialog_add, "method 'onClick'");
        addButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_dialog_sub, "method 'onClick'");
        subButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target was nulled by the first. Otherwise
     * it clears the presenter's fields, removes the listeners and releases the buttons.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.playNum = null;
        target.title = null;

        confirmButton.setOnClickListener(null);
        confirmButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        addButton.setOnClickListener(null);
        addButton = null;
        subButton.setOnClickListener(null);
        subButton = null;
        this.target = null;
    }
}
