/*
 * Shows a list of posts in a RecyclerView with two row layouts, chosen per post by its sayed
 * value. getItemViewType picks the type, and onCreateViewHolder inflates the matching layout into
 * a LoveHolder or NotLoveHolder. The two-argument onBindViewHolder fills text, images and
 * visibility and wires each button to the shared ItemActionListener. The counters and their icons
 * are drawn by bindLoveHolder or bindNotLoveHolder, which the payload overload also calls after
 * updatePost signals a change. The list is held by reference, not copied.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;
import net.symemex.android.views.recyclerview.DateFormatter;

public class LoveWellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, because onBindViewHolder casts it for image loading. It is also the
     * source of every drawable set on the rows.
     */
    private Context context;
    /**
     * The shared backing list. Every position the adapter receives indexes straight into it, and
     * outside changes to it need a matching notify call.
     */
    private List<Post> posts;
    private LayoutInflater inflater;
    /**
     * Holds only the Unbinder of the most recently created holder, since each holder constructor
     * overwrites it. release unbinds just that one.
     */
    private Unbinder unbinder;
    /**
     * May stay null. Every button handler checks it first, so clicks do nothing until
     * setActionListener is called.
     */
    private ItemActionListener actionListener;
    /**
     * Read in onCreateViewHolder, so it reaches only rows created after it is set.
     */
    private ItemClickListener itemClickListener = null;

    /**
     * Callbacks for the row buttons. The first seven serve love rows and the NotLove ones serve
     * ordinary rows. Each receives the clicked view and the position the row had at its last full
     * bind.
     */
    public interface ItemActionListener {
        void onPraiseClick(View view, int pos);

        void onStepClick(View view, int pos);

        void onCommentClick(View view, int pos);

        void onPlayClick(View view, int pos);

        void onAcceptClick(View view, int pos);

        void onRefuseClick(View view, int pos);

        void onMenuClick(View view, int pos);

        void onNotLoveLikeClick(View view, int pos);

        void onNotLoveDownClick(View view, int pos);

        void onNotLoveCommentClick(View view, int pos);

        void onNotLovePlayClick(View view, int pos);

        void onNotLoveMenuClick(View view, int pos);
    }

    /**
     * Keeps the list by reference and creates the inflater once, for use by every later
     * onCreateViewHolder.
     */
    public LoveWellAdapter(Context context, List<Post> list) {
        this.context = context;
        posts = list;
        inflater = LayoutInflater.from(context);

    }


    /**
     * Unbinds the kept binding only if a holder was ever created, then drops the item click
     * listener. Calling it twice reaches unbind again on the same binding, which throws.
     */
    public void release() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        itemClickListener = null;
    }

    /**
     * Copies the counters and the user's flags from post into the list entry at position, leaving
     * that entry's other fields as they are. It then announces a one-row change with post as the
     * payload, so the payload overload redraws counters and icons. Nothing happens when the list
     * already contains post as judged by equals. An index outside the list throws from get.
     */
    public void updatePost(int position, Post post) {
        if (!posts.contains(post)) {
            Post p = posts.get(position);
            p.setUp(post.getUp());
            p.setDown(post.getDown());
            p.setCommentCount(post.getCommentCount());
            p.setGiftCount(post.getGiftCount());
            p.setUped(post.isUped());
            p.setDowned(post.isDowned());
            p.setCommented(post.isCommented());
            p.setRewarded(post.isRewarded());
            // sayed is copied too. That can change which row type getItemViewType reports for this
            // entry.
            p.setSayed(post.getSayed());
            notifyItemRangeChanged(position + 1, 1, post);
        }
    }


    public void setActionListener(ItemActionListener itemActionListener) {
        actionListener = itemActionListener;
    }

    /**
     * Row for a love post, built from love_well_layout.
     */
    class LoveHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.love_well_feed_photo)
        FeedGridView mFeedLoveGridView;
        @BindView(R.id.love_well_item_danmu)
        DanmakuView mDanmakuView;
        @BindView(R.id.love_well_accept_btn)
        RoundButton acceptBtn;
        @BindView(R.id.love_well_refuse_btn)
        RoundButton refuseBtn;
        @BindView(R.id.love_well_post_user_icon)
        CircleImageView userIcon;
        @BindView(R.id.love_well_post_user_name)
        TextView userName;
        @BindView(R.id.love_well_post_user_symemex_code)
        TextView symemexCode;
        @BindView(R.id.love_well_post_menu)
        TextView menuBtn;
        @BindView(R.id.love_well_post_content)
        TextView postContent;
        @BindView(R.id.love_well_post_push_time)
        TextView pushTime;
        @BindView(R.id.love_well_post_praise_btn)
        TextView praiseBtn;
        @BindView(R.id.love_well_post_step_btn)
        TextView stepBtn;
        @BindView(R.id.love_well_post_comment_btn)
        TextView commentBtn;
        @BindView(R.id.love_well_post_play_btn)
        TextView playBtn;
        @BindView(R.id.love_result_icon)
        ImageView resultIcon;

        public LoveHolder(View itemView) {
            super(itemView);
            // Binding here also replaces the adapter-wide unbinder, so earlier holders' bindings
            // are no longer reachable from release.
            unbinder = ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for an ordinary post, built from community_list_item.
     */
    class NotLoveHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.community_item_danmu)
        master.flame.danmaku.a.f iDanmakuView;
        @BindView(R.id.community_feed__photo)
        FeedGridView mFeedGridView;
        @BindView(R.id.community_item_menu)
        TextView menuBtn;
        @BindView(R.id.release_post_user_icon)
        CircleImageView userIcon;
        @BindView(R.id.release_post_user_name)
        TextView userName;
        @BindView(R.id.release_post_type)
        RoundButton postType;
        @BindView(R.id.release_post_content)
        TextView postContent;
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
        @BindView(R.id.community_layout_item)
        LinearLayout body;

        public NotLoveHolder(View itemView) {
            super(itemView);
            // Overwrites unbinder the same way LoveHolder does.
            unbinder = ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    // 0x11: love post (sayed != 0), 0x12: ordinary post (sayed == 0)
    @Override
    public int getItemViewType(int position) {
        // Example: sayed 0 gives 0x12, while sayed 1, 2 or 3 all give 0x11. bindLoveHolder later
        // tells 2 and 3 apart.
        if (posts.get(position).getSayed() == 0) {
            return 0x12;
        } else {
            return 0x11;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        // Full bind: it sets every field of the row and then attaches fresh click listeners. Those
        // listeners capture pos, so callbacks report the index from this bind. The whole-row
        // click, by contrast, reads the layout position at click time.
        Post post = posts.get(pos);
        // The holder type follows getItemViewType, so each cast below matches the layout created
        // for that type.
        if (vh.getItemViewType() == 0x11) {
            final LoveHolder holder = (LoveHolder) vh;
            // The Activity cast here is why the adapter must be built with an Activity context.
            MediaUtils.loadImage(((Activity) context), post.getUserHead(), holder.userIcon);
            holder.userName.setText(post.getUserNickName());
            holder.pushTime.setText(DateFormatter.format(new Date(post.getPublishTime())));
            holder.postContent.setText(post.getContent());
            // Appending an empty string turns the value into text, so the setText overload that
            // takes a resource id is never chosen.
            holder.symemexCode.setText(post.getUserSymemexNo() + "");
            // Rows with empty content hide the text view. The else branch restores it, because a
            // recycled holder may have been hidden for an earlier post.
            if (post.getContent().length() <= 0) {
                holder.postContent.setVisibility(View.GONE);
            } else {
                holder.postContent.setVisibility(View.VISIBLE);
            }
            // The photo grid and the danmaku view share visibility: both show only when the post
            // has at least one image. Both are reset either way, because recycled rows keep their
            // old state.
            if (post.getImgs() != null && post.getImgs().size() > 0) {
                holder.mFeedLoveGridView.setPhotoAdapter(post.getImgs());
                holder.mDanmakuView.setVisibility(View.VISIBLE);
                holder.mFeedLoveGridView.setVisibility(View.VISIBLE);
            } else {
                holder.mFeedLoveGridView.setVisibility(View.GONE);
                holder.mDanmakuView.setVisibility(View.GONE);
            }

            // Counters, icons and the accept or refuse state come from bindLoveHolder. The payload
            // overload uses the same routine, so full and partial binds draw them alike.
            bindLoveHolder(post,holder);
            // Each full bind replaces the button's listener, so the position it reports matches
            // this bind.
            holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPraiseClick(v, pos);
                    }
                }
            });

            holder.menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onMenuClick(v, pos);
                    }
                }
            });
            holder.stepBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onStepClick(v, pos);
                    }
                }
            });
            holder.commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onCommentClick(v, pos);
                    }
                }
            });
            holder.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPlayClick(v, pos);
                    }
                }
            });
            holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAcceptClick(v, pos);
                    }
                }
            });
            holder.refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onRefuseClick(v, pos);
                    }
                }
            });
        } else if (vh.getItemViewType() == 0x12) {
            // Same steps for an ordinary post, applied to the community layout's views.
            final NotLoveHolder holder = (NotLoveHolder) vh;
            MediaUtils.loadImage(((Activity) context), post.getUserHead(), holder.userIcon);
            holder.userName.setText(post.getUserNickName());
            holder.postType.setText(post.getType() == 1 ? "":"");
            holder.sendTime.setText(DateFormatter.format(new Date(post.getPublishTime())));
            holder.postContent.setText(post.getContent());
            holder.symemexCode.setText(post.getUserSymemexNo() + "");
            if (post.getContent().length() <= 0) {
                holder.postContent.setVisibility(View.GONE);
            } else {
                holder.postContent.setVisibility(View.VISIBLE);
            }
            if (post.getImgs() != null && post.getImgs().size() > 0) {
                holder.mFeedGridView.setPhotoAdapter(post.getImgs());
                holder.iDanmakuView.setVisibility(View.VISIBLE);
                holder.mFeedGridView.setVisibility(View.VISIBLE);
            } else {
                holder.mFeedGridView.setVisibility(View.GONE);
                holder.iDanmakuView.setVisibility(View.GONE);
            }
            // Counters and icons for this row come from bindNotLoveHolder, which the payload
            // overload also uses.
            bindNotLoveHolder(post,holder);
            // On ordinary rows the count views themselves act as the buttons.
            holder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onNotLoveLikeClick(v, pos);
                    }
                }
            });
            holder.menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onNotLoveMenuClick(v, pos);
                    }
                }
            });
            holder.downCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onNotLoveDownClick(v, pos);
                    }
                }
            });
            holder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onNotLoveCommentClick(v, pos);
                    }
                }
            });
            holder.palyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onNotLovePlayClick(v, pos);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default three-argument method calls the two-argument onBindViewHolder. So
        // a full bind has already run before the checks below.
        super.onBindViewHolder(holder, position, payloads);
        // A null list leads to a second full bind. Any non-null list, even an empty one, just
        // reapplies counters and icons from the current list entry, not from the payload object.
        if (payloads == null) {
            onBindViewHolder(holder, position);

        } else {
            Post post = posts.get(position);
            // The holder kind is decided from sayed again, as getItemViewType does. The casts hold
            // only while sayed has not switched between zero and nonzero since the row was
            // created.
            if (post.getSayed() == 0) {
                bindNotLoveHolder(post, (NotLoveHolder) holder);
            } else {
                bindLoveHolder(post, (LoveHolder) holder);
            }
        }

    }

    /**
     * Takes effect only for rows created after this call, because onCreateViewHolder reads the
     * field once per row.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // viewType is one of the two values that getItemViewType returns.
        switch (viewType) {
            case 0x11:
                view = inflater.inflate(R.layout.love_well_layout, parent, false);
                holder = new LoveHolder(view);
                break;
            case 0x12:
                view = inflater.inflate(R.layout.community_list_item, parent, false);
                holder = new NotLoveHolder(view);
                break;
        }
        // Whole-row click. It reads the layout position when clicked, so it reflects where the row
        // sits at that moment.
        if (itemClickListener != null) {
            final View finalView = view;
            final RecyclerView.ViewHolder finalHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemViewClick(finalView, finalHolder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    /**
     * Draws the counters and the accept or refuse result for a love post. Example: sayed 2 shows
     * the accept icon and hides both buttons, and 3 shows the refuse icon and hides them. Any
     * other value, such as 1, hides the icon and offers accept and refuse.
     */
    private void bindLoveHolder(Post post, LoveHolder holder) {
        LogUtils.logDebug(post.toString() + "" + post.getSayed());
        // Counts are turned into text by concatenation, as in the full bind.
        holder.praiseBtn.setText(post.getUp() + "");
        holder.stepBtn.setText(post.getDown() + "");
        holder.commentBtn.setText(post.getCommentCount() + "");
        holder.playBtn.setText(post.getGiftCount() + "");
        if (post.getSayed() == 2) {
            holder.resultIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.love_accept_icon));
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.acceptBtn.setVisibility(View.GONE);
            holder.refuseBtn.setVisibility(View.GONE);
        } else if (post.getSayed() == 3) {
            holder.resultIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.love_refuse_icon));
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.acceptBtn.setVisibility(View.GONE);
            holder.refuseBtn.setVisibility(View.GONE);
        } else {
            holder.resultIcon.setVisibility(View.GONE);
            holder.acceptBtn.setVisibility(View.VISIBLE);
            holder.refuseBtn.setVisibility(View.VISIBLE);
        }
        // Each counter gets a highlighted left icon when the user has acted on it and a plain one
        // otherwise. Both branches set an icon, so a recycled row never keeps the previous post's
        // state.
        if (post.getUped()) {
            AppUtils.setLeftDrawable(context, R.mipmap.love_post_cardiac_icon_scc, holder.praiseBtn);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.love_post_cardiac_icon, holder.praiseBtn);
        }
        if (post.isDowned()) {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_down_scc, holder.stepBtn);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_step, holder.stepBtn);
        }
        if (post.isCommented()) {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_comment_scc, holder.commentBtn);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.post_tme_comments, holder.commentBtn);
        }
        if (post.isRewarded()) {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_play_scc, holder.playBtn);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_gift, holder.playBtn);
        }
    }

    /**
     * Ordinary-row counterpart of bindLoveHolder. It makes the same icon choices on the four count
     * views, with no accept or refuse state, and then writes the counts.
     */
    private void bindNotLoveHolder(Post post, NotLoveHolder holder) {
        if (post.getUped()) {
            AppUtils.setLeftDrawable(context, R.mipmap.love_post_cardiac_icon_scc, holder.likeCount);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.love_post_cardiac_icon, holder.likeCount);
        }
        if (post.isDowned()) {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_down_scc, holder.downCount);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_step, holder.downCount);
        }
        if (post.isCommented()) {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_comment_scc, holder.commentCount);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.post_tme_comments, holder.commentCount);
        }
        if (post.isRewarded()) {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_play_scc, holder.palyCount);
        } else {
            AppUtils.setLeftDrawable(context, R.mipmap.post_item_gift, holder.palyCount);
        }
        // The numbers become text through concatenation, so setText gets a string, not a resource
        // id.
        holder.likeCount.setText(post.getUp() + "");
        holder.downCount.setText(post.getDown() + "");
        holder.commentCount.setText(post.getCommentCount() + "");
        holder.palyCount.setText(post.getGiftCount() + "");
    }
}
