/*
 * Community home screen: binds the header views, fills the nickname, coin label and avatar from
 * shared preferences, asks an image presenter for a blurred banner, and routes taps to the post,
 * participation and message screens or to the user-info activity. The presenter, assigned through
 * setPresenter, delivers a bitmap to showImage and a key string to showImageUrl; that key is kept
 * and later handed to the message screen. Returning from the user-info activity rereads
 * preferences and reloads the avatar only when its URL changed. Back navigation reports a result
 * bundle before the normal back handling runs.
 */
package net.symemex.android.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;

import net.symemex.android.R;
import net.symemex.android.activity.UserInfoActivity;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.ImageContract;
import net.symemex.android.uicontrol.presenter.BlurredBannerPresenter;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.indicatorview.IndicatorView;

/**
 * 社区首页管理中心
 */

public class CommunityMainFragment extends BaseFragment implements ImageContract.ImageView {

    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.fuzzy_img)
    ImageView mImageView;

    @BindView(R.id.community_main_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.mine_community_page)
    LinearLayout mLinearLayout;

    @BindView(R.id.community_img_user)
    CircleImageView mUserImg;

    @BindView(R.id.comment_mine_user_name)
    TextView userName;

    @BindView(R.id.community_mine_symemex_coins)
    TextView symemexCoins;

    @BindView(R.id.community_mine_notice_prompt)
    IndicatorView mIndicatorView;

    /**
     * Assigned only through setPresenter; each later call on it assumes that has already happened.
     */
    private ImageContract.ImagePresenter presenter;

    /**
     * Avatar URL read in onCreateView; onActivityResult compares the new URL against this value to
     * decide whether to reload.
     */
    private String userHeadIcon;

    /**
     * Last value from showImageUrl, passed to MineMsgFragment when the message button is tapped;
     * null until the presenter delivers one.
     */
    private String noticeKey = null;

    public static CommunityMainFragment newInstance() {
        return new CommunityMainFragment();
    }

    /**
     * Sends RESULT_OK with a deviceCount extra of 0 to the fragment waiting on this one's result.
     */
    private void loadData(){
        int deviceCount = 0;

        Bundle bundle = new Bundle();
        bundle.putInt("deviceCount", deviceCount);
        this.setFragmentResult(Activity.RESULT_OK, bundle);
    }

    @Override
    public void showImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    @Override
    public void showImageUrl(String picUrl) {
        noticeKey = picUrl;
    }

    @Override
    public void setPresenter(ImageContract.ImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // The result bundle is set first, then the base class handles the back press.
        loadData();
        return super.onBackPressed();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // 12 is the request code used when opening UserInfoActivity in onClick; resultCode is not
        // checked, so the labels are refreshed even when the user backs out of that screen.
        if (requestCode == 12){
            String newPicUrl = preferences.getString("user_info_head_icon","");
            String newNick = preferences.getString("nickname",null);
            userName.setText(newNick);
            // newPicUrl defaults to an empty string, so equals never receives null. For example, a
            // stored a.jpg replaced by b.jpg triggers both a reload into mUserImg and a presenter
            // upload, while an unchanged URL skips both.
            if (!newPicUrl.equals(userHeadIcon)) {
                MediaUtils.loadImage(activity, newPicUrl, mUserImg);
                presenter.uploadImage(newPicUrl);
            }
        }
    }

    @OnClick(value = {R.id.comment_main_mine_post_btn, R.id.community_participation_btn, R.id.community_mine_msg_btn, R.id.community_img_user})
    public void onClick(View view) {
        if (view.getId() == R.id.comment_main_mine_post_btn) {
            start(MinePostFragment.newInstance());
        } else if (view.getId() == R.id.community_img_user) {
            startActivityForResult(new Intent(activity, UserInfoActivity.class), 12);
        } else if (view.getId() == R.id.community_participation_btn) {
            start(ParticipationFragment.newInstance());
        } else if (view.getId() == R.id.community_mine_msg_btn) {
            // noticeKey may still be null here if the presenter has not yet called showImageUrl.
            start(MineMsgFragment.newInstance(noticeKey));
            // Opening messages hides the notice badge and resets it, but only if it is currently
            // visible.
            if (mIndicatorView.getVisibility() == View.VISIBLE) {
                mIndicatorView.reset();
                mIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_main, container, false);
        unbinder = ButterKnife.bind(this, view);

        setToolbar(mToolbar);

        // From API 21 the toolbar and page get fixed top padding; setPadding takes raw pixels, so
        // these are 48 px and 64 px regardless of screen density.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setPadding(0, 48, 0, 0);
            mLinearLayout.setPadding(0, 64, 0, 0);
        }

        // Empty string when no avatar has been stored.
        userHeadIcon = preferences.getString("user_info_head_icon", "");

        //从配置文件中获取PukkaCoins
        symemexCoins.setText(preferences.get("")+"");
        //从配置文件中获取昵称
        String userNickName = preferences.getString("nickname",null);
        userName.setText(userNickName);

        //模糊背景处理
        new BlurredBannerPresenter(activity, this.apiClient, this);
        // Requests the banner image. This relies on presenter having been assigned via
        // setPresenter before this line, since this class does not assign it anywhere else.
        presenter.selectImage(1);


        //设置用户头像
        Glide.with(activity).load(userHeadIcon).placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                .error(ContextCompat.getDrawable(activity,R.drawable.placeholderimage)).priority(Priority.HIGH).into(new GlideDrawableImageViewTarget(mUserImg){

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                mUserImg.setImageDrawable(resource);
            }
        });
        // Passes the stored avatar URL to the presenter right after the Glide request is queued.
        presenter.uploadImage(userHeadIcon);

        //通知的小标签
        Bundle b = getActivity().getIntent().getExtras();
        // Extras are absent when the hosting activity was started without them. A type of 8 shows
        // the badge, while any other value or a missing key (default 0) leaves it hidden.
        if(b != null){
            int notifyType = b.getInt("type", 0);
            if (notifyType == 8) {
                mIndicatorView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields and click listeners; then the presenter is stopped and the
        // remaining references are dropped.
        unbinder.unbind();
        unbinder = null;
        presenter.onStop();
        presenter = null;
        noticeKey = null;
    }
}
