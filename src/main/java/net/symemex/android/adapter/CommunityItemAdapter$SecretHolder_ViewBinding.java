/*
 * Connects the views of one secret-layout row to the fields of a
 * CommunityItemAdapter.SecretHolder, and later disconnects them. Besides the header and counter
 * views, it binds both halves of a secret post. The visible half is the content, its photo grid
 * and a DanmakuView; the hidden half is the hidden text, the hidden photo grid and the hidden
 * body. Each lookup goes through Utils.findRequiredViewAsType, which throws when an id is missing
 * from the row or its view is of another class, naming the field from the quoted string. unbind
 * nulls the same eighteen fields and then the target, so each binding can be unbound once.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import master.flame.danmaku.ui.widget.DanmakuView;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class CommunityItemAdapter$SecretHolder_ViewBinding<T extends CommunityItemAdapter.SecretHolder> implements Unbinder {

    /**
     * The secret holder whose fields are set here; null once unbind has run.
     */
    protected T target;

    /**
     * Invoked through ButterKnife.bind in the SecretHolder constructor with that holder's row
     * view. The ids here belong to the secret layout and differ from the ordinary row's ids, so
     * the row view must come from the secret layout or the first lookup throws.
     */
    @UiThread public CommunityItemAdapter$SecretHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.menuBtn = Utils.findRequiredViewAsType(source, R.id.secret_community_item_menu, "field 'menuBtn'",TextView.class);
        target.userIcon = Utils.findRequiredViewAsType(source, R.id.secret_post_user_icon, "field 'userIcon'", CircleImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.secret_post_user_name, "field 'userName'", TextView.class);
        target.postType = Utils.findRequiredViewAsType(source, R.id.secret_post_type, "field 'postType'", RoundButton.class);
        target.postContent = Utils.findRequiredViewAsType(source, R.id.secret_post_content, "field 'postContent'", TextView.class);
        target.sendTime = Utils.findRequiredViewAsType(source, R.id.secret_post_send_time, "field 'sendTime'", TextView.class);
        target.likeCount = Utils.findRequiredViewAsType(source, R.id.secret_post_like_count, "field 'likeCount'", TextView.class);
        target.downCount = Utils.findRequiredViewAsType(source, R.id.secret_post_down_count, "field 'downCount'", TextView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.secret_post_comment_count, "field 'commentCount'", TextView.class);
        target.palyBtn = Utils.findRequiredViewAsType(source, R.id.secret_post_paly_count, "field 'palyBtn'", TextView.class);
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.secret_post_is_show_btns, "field 'mCardView'", FrameLayout.class);
        target.hideContent = Utils.findRequiredViewAsType(source, R.id.secret_post_content_hide, "field 'hideContent'", TextView.class);
        target.symemexCode = Utils.findRequiredViewAsType(source, R.id.secret_post_symemex_code, "field 'symemexCode'", TextView.class);
        // The visible and hidden photo grids share a class but use different ids. Swapping the two
        // ids would therefore show up only as wrong content, not as a lookup failure.
        target.secretFeed = Utils.findRequiredViewAsType(source, R.id.community_secret_feed_photo, "field 'secretFeed'", FeedGridView.class);
        target.secretDanmu = Utils.findRequiredViewAsType(source, R.id.community_secret_item_danmu, "field 'secretDanmu'", DanmakuView.class);
        target.hideSecretFeed = Utils.findRequiredViewAsType(source, R.id.community_secret_hide_feed_photo, "field 'hideSecretFeed'", FeedGridView.class);
        target.hideBody = Utils.findRequiredViewAsType(source, R.id.hide_content_secret, "field 'hideBody'", LinearLayout.class);
        target.shieldIcon = Utils.findRequiredViewAsType(source, R.id.mine_post_secret_shield, "field 'shieldIcon'", ImageView.class);
    }

    @CallSuper @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.menuBtn = null;
        target.userIcon = null;
        target.userName = null;
        target.postType = null;
        target.postContent = null;
        target.sendTime = null;
        target.likeCount = null;
        target.downCount = null;
        target.commentCount = null;
        target.palyBtn = null;
        target.mCardView = null;
        target.hideContent = null;
        target.symemexCode = null;
        target.secretFeed = null;
        target.secretDanmu = null;
        target.hideSecretFeed = null;
        target.hideBody = null;
        target.shieldIcon = null;

        // Dropped last, so the holder is no longer referenced and the check above rejects repeat
        // calls.
        this.target = null;
    }
}
