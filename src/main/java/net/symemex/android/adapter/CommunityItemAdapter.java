/*
 * Shows a list of posts in a RecyclerView using two row layouts: view type 17 for ordinary posts
 * and view type 18 for secret posts (post type 4). onCreateViewHolder inflates the matching
 * layout, and the holder binds its fields through ButterKnife. onBindViewHolder fills in the text,
 * images and counters and, outside manage mode, wires the action buttons to an ItemActionListener
 * that receives the bound position. Counter and icon state lives in bindCommunityActions and
 * bindSecretActions, which both the full bind and the payload bind call. updatePost copies new
 * counts into the stored post and requests a payload bind, and release drops the listeners and
 * unbinds the stored binding.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Date;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Post;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;
import net.symemex.android.views.communityui.SpanTouchListener;
import net.symemex.android.views.communityui.TopicSpanBuilder;
import net.symemex.android.views.recyclerview.DateFormatter;

public class CommunityItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * onBindViewHolder casts this to Activity for image loading, so the adapter must be constructed
   * with an Activity context.
   */
  private Context context;
  private ItemClickListener clickListener = null;
  private int lastBindPosition = 0;
  /**
   * The row view most recently inflated by onCreateViewHolder. It is shared adapter state rather
   * than per-holder state, and each inflation overwrites it.
   */
  private View itemView;
  /**
   * Kept by reference, not copied, so changes the caller makes to the list appear only after a
   * matching notify call.
   */
  private List<Post> posts;
  private ItemActionListener listener;
  /**
   * When true, onBindViewHolder shows counters as plain text and hides the action buttons.
   * setManageMode only changes the flag, so existing rows change at their next bind.
   */
  private boolean manageMode = false;
  private LayoutInflater inflater;

  public CommunityItemAdapter(Context context,List<Post> posts) {
    this.context = context;
    this.posts = posts;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * Each Holder and SecretHolder constructor overwrites this, so it holds only the binding of the
   * most recently created holder, which is the one release unbinds.
   */
  private Unbinder unbinder;

  /**
   * Writes the four counts as decimal text and picks each counter's left icon from its flag: a set
   * flag selects the highlighted icon, a clear flag the default one. For example, getUp() = 12
   * with getUped() true shows "12" beside the highlighted like icon. Because it sets every icon
   * again, it also replaces the drawables that manage mode cleared.
   */
  private void bindCommunityActions(Post item,Holder holder){
    holder.likeCount.setText(""+item.getUp());
    holder.downCount.setText(""+item.getDown());
    holder.commentCount.setText(""+item.getCommentCount());
    holder.palyCount.setText("" + item.getGiftCount());

    if (item.getUped()) {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_like_scc,
          holder.likeCount);
    } else {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_like,
          holder.likeCount);
    }
    if (item.isDowned()) {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_down_scc,
          holder.downCount);
    } else {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_step,
          holder.downCount);
    }
    if (item.isCommented()) {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_comment_scc,
          holder.commentCount);
    } else {
      AppUtils.setLeftDrawable(context, R.mipmap.post_tme_comments,
          holder.commentCount);
    }
    if (item.isRewarded()) {
      AppUtils.setLeftDrawable(context,
          R.mipmap.post_item_play_scc, holder.palyCount);
    } else {
      AppUtils.setLeftDrawable(context,
          R.mipmap.post_item_gift, holder.palyCount);
    }
  }

  /**
   * Applies the same counter and icon rules as bindCommunityActions, and the reward flag also
   * decides which half of the secret row is visible. A rewarded post shows hideBody and hides
   * mCardView; an unrewarded post does the reverse.
   */
  private void bindSecretActions(Post item, SecretHolder holder) {
    if (item.getUped()) {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_like_scc,
          holder.likeCount);
    } else {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_like,
          holder.likeCount);
    }

    if (item.isDowned()) {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_down_scc,
          holder.downCount);
    } else {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_step,
          holder.downCount);
    }

    if (item.isCommented()) {
      AppUtils.setLeftDrawable(context, R.mipmap.post_item_comment_scc,
          holder.commentCount);
    } else {
      AppUtils.setLeftDrawable(context, R.mipmap.post_tme_comments,
          holder.commentCount);
    }

    if (item.isRewarded()) {
      AppUtils.setLeftDrawable(context,
          R.mipmap.post_item_play_scc, holder.palyBtn);
      holder.hideBody.setVisibility(View.VISIBLE);
      holder.mCardView.setVisibility(View.GONE);
    } else {
      holder.hideBody.setVisibility(View.GONE);
      holder.mCardView.setVisibility(View.VISIBLE);
      AppUtils.setLeftDrawable(context,
          R.mipmap.post_item_gift, holder.palyBtn);
    }
    holder.likeCount.setText(""+item.getUp());
    holder.downCount.setText(""+item.getDown());
    holder.commentCount.setText(""+item.getCommentCount());
    holder.palyBtn.setText("" + item.getGiftCount());
  }

  /**
   * Clearing unbinder after unbind matters: the binding throws on a second unbind, so a second
   * release call would otherwise fail.
   */
  public void release(){
    this.clickListener = null;
    this.listener = null;
    if(unbinder !=null){
      unbinder.unbind();
    }
    this.unbinder = null;
  }

  /**
   * Acts only when the list holds no element equal to post. It then copies counts, flags and
   * status onto the element at pos, keeping that element's identity.
   */
  public void updatePost(int pos , Post post){
    if(!posts.contains(post)){
      Post source = posts.get(pos);
      source.setUp(post.getUp());
      source.setDown(post.getDown());
      source.setCommentCount(post.getCommentCount());
      source.setGiftCount(post.getGiftCount());
      source.setUped(post.isUped());
      source.setDowned(post.isDowned());
      source.setCommented(post.isCommented());
      source.setRewarded(post.isRewarded());
      source.setStatus(post.getStatus());
      // Reports one changed item at adapter position pos + 2, with the post as payload. The
      // non-empty payload makes the three-argument bind refresh only the counters and icons.
      notifyItemRangeChanged(pos+2, 1, post);
    }
  }

  public void setActionListener(ItemActionListener listener){
    this.listener = listener;
  }

  public void setClickListener(ItemClickListener listener) {
    this.clickListener = listener;
  }

  public void setManageMode(boolean managerMode){
    this.manageMode = managerMode;
  }

  @Override
  public int getItemCount() {
    return (posts.size() > 0) ? posts.size() : 0;
  }

  // Post type 4 uses the secret layout (18), every other type the normal layout (17)
  @Override public int getItemViewType(int position) {
    return (posts.get(position).getType() == 1) ? 17 : (posts.get(position).getType() == 4) ? 18 : 17;
  }

  /**
   * Performs the full bind for a row: common fields first, then either the read-only manage-mode
   * view or the interactive counters with their click handlers. Most visibility changes are set
   * both ways because holders are recycled and would otherwise keep a previous post's state.
   */
  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    itemView.setTag(position);
    lastBindPosition = position;
    final Post post = posts.get(position);
    if(holder.getItemViewType() == 17){
      final Holder _holder = (Holder)holder;
      MediaUtils.loadImage((Activity) context, post.getUserHead(), _holder.userIcon);
      _holder.userName.setText(post.getUserNickName());
      // Type 3 and type 2 each get their own label; every other type that reaches this layout,
      // including type 1, gets the ordinary label.
      if (post.getType() == 3) {
        _holder.postType.setText("签到贴");
      } else if (post.getType() == 2) {
        _holder.postType.setText("表白贴");
      } else {
        _holder.postType.setText("普通贴");
      }

      // Only type 2 gets orangered text. Resetting to grey for every other type stops a recycled
      // holder from keeping the orange.
      if (post.getType() == 2) {
        _holder.postType.setTextColor(
            ContextCompat.getColor(context, R.color.orangered));
      } else {
        _holder.postType.setTextColor(
            ContextCompat.getColor(context, R.color.text_color_999));
      }

      // With a topic, the text becomes '#' + topic + '#' + content; for example, topic "abc" and
      // content "hi" give "#abc#hi", which TopicSpanBuilder receives together with the topic id.
      if (!TextUtils.isEmpty(post.getTopicContent()) && !post.getTopicContent().equals("")) {
        String content = '#' + post.getTopicContent() + '#' + post.getContent();
        //High light the topic
        _holder.postContent.setText(TopicSpanBuilder.build(content,
            post.getTopicId()));
        _holder.postContent.setOnTouchListener(new SpanTouchListener());
      } else {
        _holder.postContent.setText(post.getContent());
      }

      // The publish time is passed to Date as epoch milliseconds and then formatted by
      // DateFormatter.
      _holder.sendTime.setText(DateFormatter.format(new Date(post.getPublishTime())));
      _holder.symemexCode.setText("(布咖号:" + post.getUserSymemexNo() + ")");
      // Visibility depends on getContent() alone, so a post with a topic but empty content also
      // hides the "#topic#" text built above.
      if (post.getContent().length() <= 0) {
        _holder.postContent.setVisibility(View.GONE);
      } else {
        _holder.postContent.setVisibility(View.VISIBLE);
      }

      // The photo grid and the danmaku view are shown or hidden together, and shown only when the
      // post has at least one image.
      if (post.getImgs() != null && post.getImgs().size() > 0) {
        _holder.mFeedGridView.setPhotoAdapter(post.getImgs());
        _holder.iDanmakuView.setVisibility(View.VISIBLE);
        _holder.mFeedGridView.setVisibility(View.VISIBLE);
      } else {
        _holder.mFeedGridView.setVisibility(View.GONE);
        _holder.iDanmakuView.setVisibility(View.GONE);
      }
      // Manage mode shows the shield only for status 3 and gives type 2 posts the love background
      // and all others white. It turns the like and comment counts into sentences, e.g. 5 likes
      // gives 被赞5次. The down counter, reward counter and menu are hidden and the icons removed.
      if(manageMode){
        _holder.shieldIcon.setVisibility(post.getStatus() == 3 ? View.VISIBLE : View.GONE);
        _holder.body.setBackgroundColor(
                post.getType() == 2 ? ContextCompat.getColor(context,R.color.love_bj): ContextCompat.getColor(context, R.color.white));
        _holder.likeCount.setText("被赞" + post.getUp() + "次");
        _holder.downCount.setVisibility(View.GONE);
        _holder.commentCount.setText("评论"+post.getCommentCount()+"条");
        _holder.palyCount.setVisibility(View.GONE);
        _holder.likeCount.setCompoundDrawables(null,null,null,null);
        _holder.commentCount.setCompoundDrawables(null,null,null,null);
        _holder.menuBtn.setVisibility(View.GONE);
      }else{
        // Restores what manage mode hides or replaces, using the background captured when the
        // holder was created; bindCommunityActions then resets the texts and icons.
        _holder.shieldIcon.setVisibility(View.GONE);
        _holder.body.setBackgroundDrawable(_holder.defaultBackground);
        _holder.downCount.setVisibility(View.VISIBLE);
        _holder.palyCount.setVisibility(View.VISIBLE);
        _holder.menuBtn.setVisibility(View.VISIBLE);
        bindCommunityActions(post,_holder);
        // Each handler captures the position from this bind and checks listener only at click
        // time, so clicks do nothing once release has cleared it.
        _holder.likeCount.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onLikeClick(v,position);
            }
          }
        });

        _holder.menuBtn.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onMenuClick(v, position);
            }
          }
        });

        _holder.downCount.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onDownClick(v,position);
            }
          }
        });

        _holder.commentCount.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onCommentClick(v, position);
            }
          }
        });

        _holder.palyCount.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onRewardClick(v,position);
            }
          }
        });
      }
    }else if(holder.getItemViewType() == 18){

      // Secret rows always get the secret label, and both the visible text and the hidden text are
      // set.
      final SecretHolder _holder = (SecretHolder)holder;

      MediaUtils.loadImage((Activity) context, post.getUserHead(), _holder.userIcon);
      _holder.userName.setText(post.getUserNickName());
      _holder.postType.setText("秘密贴");
      _holder.sendTime.setText(DateFormatter.format(new Date(post.getPublishTime())));
      _holder.symemexCode.setText("(布咖号:" + post.getUserSymemexNo() + ")");
      _holder.hideContent.setText(post.getHideContent());
      _holder.postContent.setText(post.getContent());

      if (post.getContent().length() <= 0) {
        _holder.postContent.setVisibility(View.GONE);
      } else {
        _holder.postContent.setVisibility(View.VISIBLE);
      }

      // Only the rewarded case is handled here. In normal mode bindSecretActions below sets both
      // cases, and manage mode forces the hidden part visible.
      if (post.isRewarded()) {

        _holder.mCardView.setVisibility(View.GONE);

        _holder.hideBody.setVisibility(View.VISIBLE);
      }

      if (post.getImgs() != null && post.getImgs().size() > 0) {
        _holder.secretFeed.setPhotoAdapter(post.getImgs());
        _holder.secretDanmu.setVisibility(View.VISIBLE);
        _holder.secretFeed.setVisibility(View.VISIBLE);
      } else {
        _holder.secretFeed.setVisibility(View.GONE);
        _holder.secretDanmu.setVisibility(View.GONE);
      }

      if (post.getHideImgs() != null && post.getHideImgs().size() > 0) {
        _holder.hideSecretFeed.setPhotoAdapter(post.getImgs());
        _holder.hideSecretFeed.setVisibility(View.VISIBLE);
      } else {
        _holder.hideSecretFeed.setVisibility(View.GONE);
      }

      // Runs whenever the block above showed the hidden grid, so that grid ends up holding
      // getHideImgs() rather than getImgs().
      if (post.getHideImgs() != null && post.getHideImgs().size() > 0) {
        _holder.hideSecretFeed.setPhotoAdapter(post.getHideImgs());
      }

      // Forces the hidden text and hidden body visible and hides the reward card regardless of
      // isRewarded, while counters become plain text as in the ordinary layout. Unlike the
      // ordinary layout, the background is left unchanged here.
      if(manageMode){
        _holder.shieldIcon.setVisibility(post.getStatus() == 3 ? View.VISIBLE : View.GONE);

        _holder.likeCount.setText("被赞" + post.getUp() + "次");
        _holder.downCount.setVisibility(View.GONE);
        _holder.commentCount.setText("评论" + post.getCommentCount() + "条");
        _holder.palyBtn.setVisibility(View.GONE);

        _holder.menuBtn.setVisibility(View.GONE);

        _holder.mCardView.setVisibility(View.GONE);
        _holder.hideContent.setVisibility(View.VISIBLE);

        _holder.likeCount.setCompoundDrawables(null, null, null, null);
        _holder.commentCount.setCompoundDrawables(null, null, null, null);

        _holder.hideBody.setVisibility(View.VISIBLE);
        if (post.getHideImgs()!= null && post.getHideImgs().size() > 0) {
          _holder.hideSecretFeed.setPhotoAdapter(post.getHideImgs());
          _holder.hideSecretFeed.setVisibility(View.VISIBLE);
        }
      } else {

        bindSecretActions(post,_holder);

        // Secret rows report to the onSecret callbacks, so a listener can tell the two layouts
        // apart even when the position is the same.
        _holder.likeCount.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener !=null){
              listener.onSecretLikeClick(v,position);
            }
          }
        });

        _holder.menuBtn.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onSecretMenuClick(v,position);
            }
          }
        });

        _holder.downCount.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onSecretDownClick(v,position);
            }
          }
        });

        _holder.commentCount.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onSecretCommentClick(v,position);
            }
          }
        });

        _holder.palyBtn.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(listener!=null){
              listener.onSecretRewardClick(v,position);
            }
          }
        });
      }

    }

  }

  /**
   * super already runs the full two-argument bind. Without a payload (RecyclerView passes an empty
   * list, not null) it runs again; with one, only the counters and icons are re-applied.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
    if(payloads == null || payloads.isEmpty()){
      onBindViewHolder(holder, position);
    }else{
      // Partial update: refresh only the counters and action icons
      Post item = posts.get(position);
      // Chooses the holder class from the post type. Type 4 maps to view type 18 in
      // getItemViewType, so the SecretHolder cast matches the holder created for that row.
      if(item.getType() == 4){
        bindSecretActions(item, (SecretHolder) holder);
      }else{
        bindCommunityActions(item, (Holder) holder);
      }
    }
  }

  /**
   * View type 17 inflates the ordinary layout and 18 the secret layout; each holder constructor
   * binds its fields and records the unbinder.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;

    switch (viewType) {
      case 17:
        itemView =  inflater.inflate(R.layout.community_list_item, parent, false);
        holder = new Holder(itemView);
      break;
      case 18:
        itemView =  inflater.inflate(R.layout.secret_post_item, parent, false);
        holder = new SecretHolder(itemView);
      break;
    }

    // A newly created holder has no layout position yet, so this tag starts as
    // RecyclerView.NO_POSITION.
    itemView.setTag(holder.getLayoutPosition());

    // The item click handler is attached only if clickListener was set before this holder was
    // created. It reads the layout position at click time, so the position stays current after
    // items move.
    if (clickListener != null) {
      final RecyclerView.ViewHolder viewHolder = holder;
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          clickListener.onItemViewClick(itemView,viewHolder.getLayoutPosition());
        }
      });
    }
    return holder;
  }

  /**
   * ButterKnife.bind fills these fields through CommunityItemAdapter$Holder_ViewBinding, which
   * assigns them directly, so they must not be private.
   */
  class Holder extends RecyclerView.ViewHolder {

    @BindView(R.id.release_post_user_icon)
    CircleImageView userIcon;
    @BindView(R.id.release_post_user_name)
    TextView userName;
    @BindView(R.id.release_post_type)
    RoundButton postType;
    @BindView(R.id.release_post_content)
    TextView postContent;
    @BindView(R.id.community_feed__photo)
    FeedGridView mFeedGridView;
    @BindView(R.id.release_post_send_time)
    TextView sendTime;
    @BindView(R.id.release_post_like_count)
    TextView likeCount;
    @BindView(R.id.release_post_down_count)
    TextView downCount;
    @BindView(R.id.release_post_comment_count)
    TextView commentCount;
    @BindView(R.id.release_post_paly_count)
    TextView palyCount;
    @BindView(R.id.release_post_symemex_code)
    TextView symemexCode;
    @BindView(R.id.mine_post_shield)
    ImageView shieldIcon;
    @BindView(R.id.community_item_menu)
    TextView menuBtn;
    @BindView(R.id.community_layout_item)
    LinearLayout body;
    @BindView(R.id.community_item_danmu)
    master.flame.danmaku.a.f iDanmakuView;
    /**
     * The row's original background, restored when a row is bound outside manage mode.
     */
    Drawable defaultBackground;

    public Holder(View itemView) {
      super(itemView);
      unbinder = ButterKnife.bind(this,itemView);
      // Read after bind, because body is null until ButterKnife assigns it.
      defaultBackground = body.getBackground();
    }
  }

  /**
   * hideBody holds the part that bindSecretActions shows when the post is rewarded, and mCardView
   * holds the part shown instead when it is not.
   */
  class SecretHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.secret_post_user_icon)
    CircleImageView userIcon;
    @BindView(R.id.secret_post_user_name)
    TextView userName;
    @BindView(R.id.secret_post_type)
    RoundButton postType;
    @BindView(R.id.secret_post_content)
    TextView postContent;
    @BindView(R.id.secret_post_send_time)
    TextView sendTime;
    @BindView(R.id.secret_post_symemex_code)
    TextView symemexCode;
    @BindView(R.id.secret_post_content_hide)
    TextView hideContent;
    @BindView(R.id.secret_post_like_count)
    TextView likeCount;
    @BindView(R.id.secret_post_down_count)
    TextView downCount;
    @BindView(R.id.secret_post_comment_count)
    TextView commentCount;
    @BindView(R.id.secret_post_paly_count)
    TextView palyBtn;
    @BindView(R.id.mine_post_secret_shield)
    ImageView shieldIcon;
    @BindView(R.id.secret_community_item_menu)
    TextView menuBtn;
    @BindView(R.id.secret_post_is_show_btns)
    FrameLayout mCardView;
    @BindView(R.id.community_secret_feed_photo)
    FeedGridView secretFeed;
    @BindView(R.id.community_secret_item_danmu)
    DanmakuView secretDanmu;
    @BindView(R.id.community_secret_hide_feed_photo)
    FeedGridView hideSecretFeed;
    @BindView(R.id.hide_content_secret)
    LinearLayout hideBody;

    public SecretHolder(View view) {
      super(view);
      unbinder = ButterKnife.bind(this,view);
    }
  }

  /**
   * The first five callbacks come from ordinary rows and the onSecret five from secret rows. Each
   * receives the clicked view and the row's position as of its last full bind.
   */
  public static interface ItemActionListener{
    void onMenuClick(View container,int position);
    void onLikeClick(View container,int position);
    void onDownClick(View container,int position);
    void onCommentClick(View container,int position);
    void onRewardClick(View container,int position);

    void onSecretMenuClick(View container,int position);
    void onSecretLikeClick(View container,int position);
    void onSecretDownClick(View container,int position);
    void onSecretCommentClick(View container,int position);
    void onSecretRewardClick(View container,int position);
  }
}
