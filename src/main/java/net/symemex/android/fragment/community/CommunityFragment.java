/*
 * Builds the community screen: two child fragments switched by a segment tab layout, a toolbar
 * with the user's avatar, and a floating posting button. Views are bound with ButterKnife, and the
 * fragment registers with the app's EventBus. Event code 1001 lets child pages hide or show the
 * posting button, and code 1002 opens the posting dialog. The avatar URL is read from preferences
 * and loaded with Glide. It is reloaded in onResume and after the profile screen returns with
 * request code 1, when the stored URL differs from the one last loaded.
 */
package net.symemex.android.fragment.community;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

import net.symemex.android.R;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.utils.event.EventBus;
import net.symemex.android.utils.event.Subscribe;
import net.symemex.android.utils.event.ThreadMode;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.dialog.BottomDialog;

public class CommunityFragment extends BaseFragment {

    @BindView(R.id.tab_nav_layout_community) SegmentTabLayout mTableLayout;
    @BindView(R.id.community_toolbars) Toolbar mToolbar;
    @BindView(R.id.view_community) View mView;
    @BindView(R.id.user_img_community)
    CircleImageView userIcon;
    @BindView(R.id.community_posting_nav_btn) ImageButton mImageButton;
    @BindView(R.id.home_community) CardView mLinearLayout;

    private ArrayList<Fragment> fragments;
    private Unbinder unbinder;
    private String avatarUrl;

    private BottomDialog postingDialog;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static CommunityFragment newInstance() {
        Bundle args = new Bundle();
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ButterKnife must bind before initToolbar and initViews touch the fields. The EventBus
     * registration made here is undone in onDestroy.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        unbinder = ButterKnife.bind(this, view);

        // On devices below API level 21 the view bound as mView is hidden.
        if (Build.VERSION.SDK_INT < 21) {
            mView.setVisibility(View.GONE);
        }

        initToolbar(mToolbar);
        initViews();
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * 初始化组件
     */
    @SuppressWarnings("ResourceType") private void initViews() {
        // The fragment list order must match the order of the community_type titles, because the
        // tab layout pairs them by index inside container_view_community.
        fragments = new ArrayList<>();
        String[] mTitles = getResources().getStringArray(R.array.community_type);
        fragments.add(CommunityHomeFragment.newInstance());
        fragments.add(LoveWallFragment.newInstance());
        mTableLayout.setTabData(mTitles, context, R.id.container_view_community, fragments);

        // Remembered so that onResume and onFragmentResult can tell whether the stored avatar
        // changed. Memory and disk caches are skipped here so that a new image stored under the
        // same URL is fetched again.
        avatarUrl = prefsHelper.getString("user_info_head_icon");
        Glide.with(context)
                .load(avatarUrl)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                .priority(Priority.HIGH) //设置优先级
                .skipMemoryCache(true) //跳过内存缓存
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(new GlideDrawableImageViewTarget(userIcon) {
                    // Calls the default handling first and then sets the drawable on userIcon
                    // explicitly.
                    @Override public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                        userIcon.setImageDrawable(resource);
                    }
                });
    }


    /**
     * Clears the view bindings and the EventBus registration made in onCreateView, then drops the
     * dialog, the unbinder and the fragment list.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        postingDialog = null;
        unbinder = null;
        fragments = null;
    }


    /**
     * 显示发帖弹窗
     */
    private void showPostingDialog() {
        // A new dialog is built on each call. Background alpha 232 of 255 leaves it about 91%
        // opaque. Three buttons open BindPhoneActivity with a "type" extra of 1, 2 or 3 and then
        // dismiss the dialog; the close button only dismisses it.
        postingDialog = BottomDialog.create(getFragmentManager());
        postingDialog.setViewListener(new BottomDialog.BottomDialogCallback() {
            @Override public void bindView(View v) {
                v.getBackground().setAlpha(232);
                v.findViewById(R.id.regular_post_btn).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        postingDialog.dismiss();
                    }
                });

                v.findViewById(R.id.love_stick_btn).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        postingDialog.dismiss();
                    }
                });

                v.findViewById(R.id.shut_down_post_type_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        postingDialog.dismiss();
                    }
                });

                v.findViewById(R.id.secret_post_btn).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        postingDialog.dismiss();
                    }
                });
            }
        }).setLayoutRes(R.layout.posting_layout).setDimAmount(0.6f).setTag("BottomDialog").show();
    }


    /** Posts scrolled: down ("b") hides the posting button, up ("a") shows it again. */
    @Subscribe(code = 1001)
    public void onPostsScrolled(String direction) {
        // Any other direction string leaves the button's visibility unchanged.
        if ("b".equals(direction)) {
            mImageButton.setVisibility(View.GONE);
        } else if ("a".equals(direction)) {
            mImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A banner of type 2 (CommunityHomeFragment) opens the posting dialog.
     */
    @Subscribe(code = 1002, threadMode = ThreadMode.MAIN)
    public void onPostingBanner() {
        // This subscription uses ThreadMode.MAIN, so the dialog is created and shown from the main
        // thread.
        showPostingDialog();
    }

    /**
     * 监听图片路径是否改变
     */
    @Override protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 1 matches the startForResult call made when the avatar is tapped. avatarUrl
        // is left unchanged here, so the next onResume also sees the difference and loads the
        // image again, skipping the caches.
        if (requestCode == 1) {
            String avatar = prefsHelper.getString("user_info_head_icon");
            if (!avatarUrl.equals(avatar)) {
                Glide.with(activity)
                        .load(avatar)
                        .placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                        .error(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                        .priority(Priority.HIGH) //设置优先级
                        .into(new GlideDrawableImageViewTarget(userIcon) {
                            @Override public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                super.onResourceReady(resource, transition);
                                userIcon.setImageDrawable(resource);
                            }
                        });
            }
        }
    }

    /**
     * ButterKnife routes both the avatar and the posting button to this method, which tells them
     * apart by view id.
     */
    @OnClick({ R.id.user_img_community, R.id.community_posting_nav_btn }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_img_community:
                startForResult(CommunityMainFragment.newInstance(), 1);
                break;

            case R.id.community_posting_nav_btn:
                showPostingDialog();
                break;
        }
    }

    @Override public void onResume() {
        super.onResume();
        //比较存储的头像地址，判断是否需要刷新头像
        if (!avatarUrl.equals(prefsHelper.getString("user_info_head_icon", ""))) {
            avatarUrl = prefsHelper.getString("user_info_head_icon");
            Glide.with(context)
                    .load(prefsHelper.getString("user_info_head_icon", "") + "?" + System.currentTimeMillis())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .priority(Priority.HIGH) //设置优先级
                    .skipMemoryCache(true) //跳过内存缓存
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(new GlideDrawableImageViewTarget(userIcon) {
                        @Override public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                            super.onResourceReady(resource, transition);
                            userIcon.setImageDrawable(resource);
                        }
                    });
        }
    }
}
