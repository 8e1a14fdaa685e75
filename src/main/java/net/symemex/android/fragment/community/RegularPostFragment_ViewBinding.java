/*
 * Connects RegularPostFragment's annotated fields and its click handler to views found by id in
 * the inflated layout, and reverses that on unbind. The constructor fills ten view fields and
 * gives three buttons debouncing click listeners that all forward to the single onClick, which
 * branches on the view id. The clicked views are kept in fields so unbind can later detach their
 * listeners. unbind clears everything it set and works once; a second call throws.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.communityui.PostGridView;

/**
 * The bound type T extends RegularPostFragment, so one binding also serves a subclass instance.
 */
public class RegularPostFragment_ViewBinding<T extends RegularPostFragment> implements Unbinder {
    /**
     * Becomes null after unbind, and that null is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove this button's listener.
     */
    private View viewPublishBtn;

    private View viewSelectPostImgBtn;

    private View viewRegularTopicSelect;

    @UiThread
    public RegularPostFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type; the description
        // string names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.regular_post_toolbar, "field 'mToolbar'", Toolbar.class);
        target.postContent = Utils.findRequiredViewAsType(source, R.id.post_content_edit, "field 'postContent'", TextInputEditText.class);
        target.postLength = Utils.findRequiredViewAsType(source, R.id.post_content_length, "field 'postLength'", TextView.class);
        target.postImg = Utils.findRequiredViewAsType(source, R.id.post_img_array, "field 'postImg'", PostGridView.class);
        target.errorMsg = Utils.findRequiredViewAsType(source, R.id.error_message_text, "field 'errorMsg'", TextInputLayout.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.regular_post_check_is_top, "field 'mCheckBox'", CheckBox.class);
        target.topBody = Utils.findRequiredViewAsType(source, R.id.post_top_nis, "field 'topBody'", LinearLayout.class);
        target.postCost = Utils.findRequiredViewAsType(source, R.id.regular_post_cost, "field 'postCost'", TextView.class);
        target.selectTopicType = Utils.findRequiredViewAsType(source, R.id.regular_topic_type, "field 'selectTopicType'", TextView.class);
        target.typeTopic = Utils.findRequiredViewAsType(source, R.id.type_topic, "field 'typeTopic'", TextView.class);
        // The debouncing listener drops repeat clicks that come in quick succession, so a double
        // tap on publish does not reach onClick twice.
        view = Utils.findRequiredView(source, R.id.publish_btn, "method 'onClick'");
        viewPublishBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_post_img_btn, "method 'onClick'");
        viewSelectPostImgBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.regular_topic_select, "method 'onClick'");
        viewRegularTopicSelect = view;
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
        // Copies the field to a local, then refuses to run if the bindings were already cleared.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.postContent = null;
        target.postLength = null;
        target.postImg = null;
        target.errorMsg = null;
        target.mCheckBox = null;
        target.topBody = null;
        target.postCost = null;
        target.selectTopicType = null;
        target.typeTopic = null;

        // Listeners are removed so the buttons no longer hold a reference to the fragment.
        viewPublishBtn.setOnClickListener(null);
        viewPublishBtn = null;
        viewSelectPostImgBtn.setOnClickListener(null);
        viewSelectPostImgBtn = null;
        viewRegularTopicSelect.setOnClickListener(null);
        viewRegularTopicSelect = null;

        this.target = null;
    }
}
