/*
 * Shows the signed-in user's profile card (avatar, nickname, account number, membership expiry)
 * and a notice badge, and sends taps on the menu entries to other screens. refreshUserInfo first
 * draws the values cached in preferences; the presenter then delivers fresh profile data to
 * showJson and notice data to showJsonResult, which sets the badge and keeps the notice payload
 * for the message screen. Screens opened for a result come back through onActivityResult, where
 * the request code decides whether to reload from the server, re-read preferences or recount
 * notices. The presenter and the event bus subscription both live from onCreateView to onDestroy.
 */
package net.symemex.android.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.symemex.android.R;
import net.symemex.android.activity.AboutActivity;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.activity.InvitationActivity;
import net.symemex.android.activity.RechargeHistoryActivity;
import net.symemex.android.activity.SettingActivity;
import net.symemex.android.activity.UserInfoActivity;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.JsonObjectContract;
import net.symemex.android.uicontrol.presenter.UserInfoPresenter;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.event.EventBus;
import net.symemex.android.utils.event.Subscribe;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.indicatorview.IndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstMineFragment extends BaseFragment implements JsonObjectContract.JsonObjectView {
    private Unbinder unbinder;
    @BindView(R.id.mine_user_name)
    TextView userName;
    @BindView(R.id.mine_symemex_id)
    TextView symemexId;
    @BindView(R.id.mine_vip_time)
    TextView vipTime;
    @BindView(R.id.mine__hone_user_icon)
    CircleImageView userImg;
    @BindView(R.id.mine_notice_prompt)
    IndicatorView mIndicatorView;
    /**
     * Assigned only through setPresenter and cleared in onDestroy; every method here that uses it
     * needs to run between those two points.
     */
    private JsonObjectContract.JsonObjectPresenter presenter;
    /**
     * Notice payload as text from the last showJsonResult; it stays an empty string until the
     * first result arrives and is sent to the message screen as the "msg" extra.
     */
    private String noticeJson = "";
    /**
     * Avatar URL last drawn, first set in refreshUserInfo; onResume compares the stored URL
     * against it to decide whether the picture must be loaded again.
     */
    private String headIconUrl;

    public static FirstMineFragment newInstance() {
        Bundle args = new Bundle();
        FirstMineFragment fragment = new FirstMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the card from values cached in preferences so it shows something before the server
     * answers, and also asks the presenter to recount notices.
     */
    private void refreshUserInfo() {

        presenter.retry();
        headIconUrl = preferences.getString("user_info_head_icon", "");
        String name = preferences.getString("nickname", null);
        String symemex_id = preferences.getString("user_info_apukka_number", null);
        int vipFlag = preferences.getInt("vipFlag", 0);
        long expiredAt = preferences.getLong("expiredAt");
        // Both the memory and disk caches are bypassed, so every load goes to the network and a
        // new picture stored under an unchanged URL still appears; the placeholder covers both the
        // wait and a failed load.
        Glide.with(activity)
                .load(headIconUrl)
                .placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                .error(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                .priority(Priority.HIGH).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new GlideDrawableImageViewTarget(userImg) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        userImg.setImageDrawable(resource); //Set your drawable here.
                    }
                });

        // A null or empty nickname blanks the name view, while a missing account number below
        // leaves that view's text as it was.
        if (TextUtils.isEmpty(name)) {
            userName.setText("");
        } else {
            userName.setText(name);
        }

        if (!TextUtils.isEmpty(symemex_id)) {
            symemexId.setText("" + symemex_id + ")");
        }


        // A flag of 0 means no membership and blanks the expiry. Any other value treats expiredAt
        // as milliseconds since the epoch and formats it as year.month.day, two spaces, then
        // 24-hour hour:minute in the device's default time zone.
        if (vipFlag == 0) {
            vipTime.setText("");
        } else {
            Date date = new Date(expiredAt);
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
            String time = format.format(date);
            vipTime.setText(time + "");
        }
    }

    @Override
    public void setPresenter(JsonObjectContract.JsonObjectPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Applies the server's profile: it logs the JSON, asks for a notice recount, loads the avatar
     * from "head" and overwrites the name, account number and expiry. A missing key throws
     * JSONException, which is only printed, so views set before the failing key keep their new
     * values and later ones keep the old.
     */
    @Override
    public void showJson(JSONObject json) {
        LogUtils.logDebug((json instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString());
        presenter.retry();
        try {
            Glide.with(activity)
                    .load(json.getString("head"))
                    .placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new GlideDrawableImageViewTarget(userImg) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            userImg.setImageDrawable(resource); //Set your drawable here.
                        }
                    });

            userName.setText(json.getString("nickname"));
            symemexId.setText(json.getString("symemexNo"));
            int vipFlag = json.getInt("vipFlag");
            long expiredAt = json.getLong("expiredAt");
            if (vipFlag == 0) {
                vipTime.setText("");
            } else {
                Date date = new Date(expiredAt);
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
                String time = format.format(date);
                vipTime.setText(time + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isNotice alone decides whether the badge shows; the count is written either way. The result
     * is stored as text because it is passed to the message screen as an Intent extra.
     */
    @Override
    public void showJsonResult(boolean isNotice, int number, JSONObject result) {
        mIndicatorView.setVisibility(isNotice ? View.VISIBLE : View.GONE);
        mIndicatorView.setText("" + number);
        noticeJson = (result instanceof JSONObject) ? JSONObjectInstrumentation.toString(result) : result.toString();
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onError() {
    }

    /**
     * Request codes match those used in onClick: 8 (purchase screen) reloads the profile from the
     * server, 12 (profile editor) re-reads nickname and membership from preferences without a
     * network call, and 4 (message centre) asks for a new notice count. resultCode is not checked,
     * so returning by cancel triggers the same refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            presenter.load();
        } else if (requestCode == 12) {
            int vipFlag = preferences.getInt("vipFlag", 0);
            String nickname = preferences.getString("nickname", null);
            userName.setText(nickname);
            if (vipFlag == 0) {
                vipTime.setText("");
            } else {
                long expiredAt = preferences.getLong("expiredAt");
                Date date = new Date(expiredAt);
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
                String time = format.format(date);
                vipTime.setText(time + "");
            }
        } else if (requestCode == 4) {
            presenter.retry();
        }
    }

    /**
     * One handler serves all ten bound views, and the branch is chosen by view id. Branches that
     * build their own Intent or need a result start the screen themselves and return; settings,
     * about and order history fall through to the single startActivity at the end.
     */
    @OnClick({R.id.mine_sett_btn, R.id.about_btn_mine,
            R.id.mine_invite, R.id.mine_help_center,
            R.id.mine_order_history, R.id.mine_pay_btn,
            R.id.mine__hone_user_icon, R.id.message_center_mine,
            R.id.mine_coupon, R.id.mine_file_down_manage})
    public void onClick(View view) {
        Intent intent = new Intent();
        if (view.getId() == R.id.mine_sett_btn) {
            intent = new Intent(context, SettingActivity.class);
        } else if (view.getId() == R.id.about_btn_mine) {
            intent = new Intent(context, AboutActivity.class);
        } else if (view.getId() == R.id.mine_invite) {
            startActivity(new Intent(activity, InvitationActivity.class));
            return;
        } else if (view.getId() == R.id.mine_help_center) {
            // The help page URL is built from the API path "/user/help/" and sent with type 6 to
            // the same host activity that the message, coupon and download entries reuse with
            // types 7, 10 and 11.
            mIndicatorView.setVisibility(View.GONE);
            Intent intent2 = new Intent(context, BindPhoneActivity.class);
            intent2.putExtra("type", 6);
            intent2.putExtra("title", "");
            intent2.putExtra("_url", ToastUtils.buildApiUrl("/user/help/"));
            startActivity(intent2);
            return;
        } else if (view.getId() == R.id.mine_order_history) {
            intent = new Intent(context, RechargeHistoryActivity.class);
        } else if (view.getId() == R.id.mine_pay_btn) {
            // Code 8 makes onActivityResult reload the profile after the purchase screen closes.
            startActivityForResult(new Intent(context, BuyActivity.class), 8);
            return;
        } else if (view.getId() == R.id.mine__hone_user_icon) {
            // Code 12 makes onActivityResult re-read the edited nickname and membership; a changed
            // avatar is caught separately by the URL comparison in onResume.
            startActivityForResult(new Intent(activity, UserInfoActivity.class), 12);
            return;
        } else if (view.getId() == R.id.message_center_mine) {
            // The badge is hidden before leaving, the stored notice text goes along as "msg", and
            // code 4 makes the return trigger a notice recount.
            mIndicatorView.setVisibility(View.GONE);
            Intent intent3 = new Intent(context, BindPhoneActivity.class);
            intent3.putExtra("type", 7);
            intent3.putExtra("msg", noticeJson);
            intent3.putExtra("ty", 1);
            startActivityForResult(intent3, 4);
            mIndicatorView.setVisibility(View.GONE);
            return;
        } else if (view.getId() == R.id.mine_coupon) {
            Intent intent2 = new Intent(context, BindPhoneActivity.class);
            intent2.putExtra("type", 10);
            startActivity(intent2);
            return;
        } else if (view.getId() == R.id.mine_file_down_manage) {
            intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra("type", 11);
            startActivity(intent);
            return;
        }
        startActivity(intent);
    }

    /**
     * Order matters here: views are bound before anything touches them, the presenter exists
     * before load() is called, and the request flag is cleared before refreshUserInfo so the
     * following onResume loads again only if something sets the flag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_mine, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The result is not kept here; the presenter field is filled only through setPresenter,
        // and it has to be set before the next line calls load().
        new UserInfoPresenter(context, apiService, preferences, this);
        presenter.load();
        // Pairs with the unregister in onDestroy; this registration is what lets onMessagePushed
        // receive events.
        EventBus.getDefault().register(this);
        preferences.putBoolean("is_req_info", false);
        refreshUserInfo();
        return view;
    }

    /** A pushed system message was opened: the unread count is fetched again. */
    @Subscribe(code = 1003)
    public void onMessagePushed() {
        presenter.retry();
    }

    /**
     * Teardown mirrors setup: views unbound, presenter stopped and dropped, event bus subscription
     * removed.
     */
    @Override
    public void onDestroy() {
        unbinder.unbind();
        presenter.onStop();
        presenter = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs each time the fragment comes back to the front; headIconUrl is already set by then
     * because onCreateView runs first. The avatar reloads only when the stored URL differs from
     * the last one drawn, and appending "?" plus the current milliseconds makes every such request
     * URL unique.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!headIconUrl.equals(preferences.getString("user_info_head_icon"))) {
            headIconUrl = preferences.getString("user_info_head_icon");
            Glide.with(activity)
                    .load(preferences.getString("user_info_head_icon", "") + "?" + System.currentTimeMillis())
                    .placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(activity, R.drawable.placeholderimage))
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new GlideDrawableImageViewTarget(userImg) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            userImg.setImageDrawable(resource); //Set your drawable here.
                        }
                    });
        }
        // is_req_info works as a one-shot request: when true, one server load happens and the flag
        // is cleared, so each setting causes exactly one load.
        if (preferences.getBoolean("is_req_info", false)) {
            presenter.load();
            preferences.putBoolean("is_req_info", false);
        }

    }
}
