/*
 * Connects CommunityFragment's annotated fields to views in the inflated layout and forwards
 * clicks on the avatar and the posting button to target.onClick. Required-view lookups throw if an
 * id is missing or has the wrong type, so the layout must contain all six ids. unbind reverses the
 * work: it nulls the fields, removes both click listeners and clears target. A second unbind call
 * then throws IllegalStateException.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;

public class CommunityFragment_ViewBinding<T extends CommunityFragment> implements Unbinder {
    /**
     * Held until unbind; a null target marks the bindings as already cleared.
     */
    protected T target;

    /**
     * The clickable views are kept so that unbind can remove their listeners after the fragment
     * fields have been nulled.
     */
    private View viewUserIcon;

    private View viewPostingButton;

    @UiThread
    public CommunityFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTableLayout = Utils.findRequiredViewAsType(source, R.id.tab_nav_layout_community, "field 'mTableLayout'", SegmentTabLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.community_toolbars, "field 'mToolbar'", Toolbar.class);
        target.mView = Utils.findRequiredView(source, R.id.view_community, "field 'mView'");
        // The view is looked up once, serves both the userIcon field and the click handler, and is
        // cast to CircleImageView.
        view = Utils.findRequiredView(source, R.id.user_img_community, "field 'userIcon' and method 'onClick'");
        target.userIcon = Utils.castView(view, R.id.user_img_community, "field 'userIcon'", CircleImageView.class);
        viewUserIcon = view;
        // DebouncingOnClickListener ignores clicks that follow each other in quick succession
        // before calling doClick, so a double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.community_posting_nav_btn, "field 'mImageButton' and method 'onClick'");
        target.mImageButton = Utils.castView(view, R.id.community_posting_nav_btn, "field 'mImageButton'", ImageButton.class);
        viewPostingButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.home_community, "field 'mLinearLayout'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Fails fast on a second unbind instead of touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTableLayout = null;
        target.mToolbar = null;
        target.mView = null;
        target.userIcon = null;
        target.mImageButton = null;
        target.mLinearLayout = null;

        // Removing the listeners drops their references to the target fragment.
        viewUserIcon.setOnClickListener(null);
        viewUserIcon = null;
        viewPostingButton.setOnClickListener(null);
        viewPostingButton = null;

        this.target = null;
    }
}
