/*
 * Feeds a RecyclerView with one header row followed by one row per comment of a post. The header
 * is either a regular post view or a love view. The caller supplies it ready-made through
 * setHeader or setLoveHeader, together with the Post it shows. Comment rows are inflated from
 * post_detail_comment_item. getItemViewType picks the row kind, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it from the shared post and comments fields. Button
 * presses go to a PostActionListener and row clicks to an ItemClickListener. clear drops the click
 * listener and the last stored view binding.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.Date;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Comment;
import net.symemex.android.entity.Post;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;
import net.symemex.android.views.recyclerview.DateFormatter;

/**
 * 帖子详情adpter
 */
public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear after a notify call. Rows
     * 1 onward map to its indexes.
     */
    private List<Comment> comments;
    /**
     * The post shown in the header. It is set by setHeader or setLoveHeader and must be non-null
     * before a header row is bound or updatePost is called.
     */
    private Post post;
    /**
     * The caller inflates these views and the holders wrap them directly. Whichever one is
     * non-null decides the header type.
     */
    private View headView, loveView; //头布局
    /**
     * Stays 1 even when neither header view is set, which is why comment binding checks for
     * position -1.
     */
    private int headCount = 1; //头的个数

    /**
     * View type ids returned by getItemViewType. commentType only needs to differ from the two
     * header values.
     */
    private int headType = 0;
    private int loveType = 1;
    private int commentType = 100;
    /**
     * A scratch field reused by every comment bind. Click handlers copy it into a local because
     * the next bind overwrites it.
     */
    private int position;
    private LayoutInflater inflater;
    private PostActionListener listener;

    /**
     * Read once per comment holder when that holder is created, so it must be set before rows are
     * created to take effect.
     */
    private ItemClickListener onItemClickListener = null;
    /**
     * When false, comment rows show an empty-state body, or nothing, instead of comment content.
     */
    private boolean commentVisible = true;
    /**
     * Each holder constructor overwrites this, so it holds only the binding of the most recently
     * created holder.
     */
    private Unbinder unbinder;

    public PostDetailAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Nulling unbinder after unbinding stops a repeated clear from calling unbind twice, which
     * would throw.
     */
    public void clear(){
        onItemClickListener=null;
        if(unbinder!=null){
            unbinder.unbind();
        }
        unbinder=null;
    }

    /**
     * Setting a header view makes row 0 a head row. It takes priority over a love view if both are
     * set.
     */
    public void setHeader(View view, Post post) {
        this.headView = view;
        this.post = post;
    }

    /**
     * The listener is checked at click time, so it can be set or replaced after rows are bound.
     */
    public void setPostActionListener(PostActionListener listener){
        this.listener = listener;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies counters and flags from target onto the existing post instead of replacing it, so
     * fields not listed here, such as content and images, keep their first values.
     * notifyDataSetChanged then rebinds every row, header included.
     */
    public void updatePost(Post target){
        this.post.setUp(target.getUp());
        this.post.setDown(target.getDown());
        this.post.setCommentCount(target.getCommentCount());
        this.post.setGiftCount(target.getGiftCount());
        this.post.setUped(target.isUped());
        this.post.setDowned(target.isDowned());
        this.post.setCommented(target.isCommented());
        this.post.setRewarded(target.isRewarded());
        this.post.setSayed(target.getSayed());
        this.post.setStatus(target.getStatus());
        notifyDataSetChanged();
    }


    /**
     * 设置评论是否可见
     */
    public void setCommentVisible(boolean commentVisible) {
        // Takes effect at the next bind, because nothing here triggers a refresh.
        this.commentVisible = commentVisible;
    }

    /**
     * 留言表白头
     */
    public void setLoveHeader(View view, Post post) {
        // Only takes effect for row 0 when no headView has been set.
        this.loveView = view;
        this.post = post;
    }

    @Override
    public int getItemCount() {
        // With 3 comments this gives 4 rows: row 0 is the header, and rows 1 to 3 show comments 0
        // to 2.
        return comments.size() + headCount;
    }

    @Override
    public int getItemViewType(int position) {
        // headView is tested first, so a regular header wins when both views are set. With neither
        // set, row 0 falls through to commentType.
        if (position == 0 && headView != null) {
            return headType;
        }

        if (position == 0 && loveView != null) {
            return loveType;
        }

        return commentType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        // The type is recomputed from the index rather than read from the holder, so it must agree
        // with the type the holder was created for.
        int type = getItemViewType(index);
        if (type == headType) {
            LogUtils.logDebug("");
            HeadHolder headHolder = (HeadHolder) holder;
            // Resets the background to white first because holders are rebound. Otherwise the pink
            // set in the sayed branches would stay after the post changes state.
            headView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // Only posts of type 2 get the sayed-based handling. Other types just hide both
            // buttons.
            if (post.getType() == 2) {
                headHolder.postType.setText("");
                headHolder.postType.setTextColor(ContextCompat.getColor(context, R.color.orangered));
                // A sayed value of 1 shows the accept and reject buttons. Values 2 and 3 hide them
                // and show the matching accept or refuse icon. Any other value only hides the
                // buttons.
                if (post.getSayed() == 1) {
                    headHolder.acceptBtn.setVisibility(View.VISIBLE);
                    headHolder.rejectBtn.setVisibility(View.VISIBLE);
                    headView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_pink));
                    headHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null){
                                // Passes the adapter index, which is 0 for the header row.
                                listener.onAccept(v, index);
                            }
                        }
                    });
                    headHolder.rejectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null){
                                listener.onReject(v, index);
                            }
                        }
                    });
                } else if (post.getSayed() == 2) {
                    headHolder.loveIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.love_accept_icon));
                    headHolder.loveIcon.setVisibility(View.VISIBLE);
                    headHolder.acceptBtn.setVisibility(View.GONE);
                    headHolder.rejectBtn.setVisibility(View.GONE);
                    headView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_pink));
                } else if (post.getSayed() == 3) {
                    headHolder.loveIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.love_refuse_icon));
                    headHolder.loveIcon.setVisibility(View.VISIBLE);
                    headHolder.acceptBtn.setVisibility(View.GONE);
                    headHolder.rejectBtn.setVisibility(View.GONE);
                    headView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_pink));
                } else {
                    headHolder.acceptBtn.setVisibility(View.GONE);
                    headHolder.rejectBtn.setVisibility(View.GONE);
                }
            } else {
                headHolder.postType.setText("");
                headHolder.postType.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                headHolder.acceptBtn.setVisibility(View.GONE);
                headHolder.rejectBtn.setVisibility(View.GONE);
            }

            // The placeholder image shows while the avatar loads and again if the load fails. HIGH
            // priority asks Glide to serve this request ahead of normal ones.
            Glide.with(context).load(post.getUserHead())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .priority(Priority.HIGH).
                    into(new GlideDrawableImageViewTarget(headHolder.userIcon) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            headHolder.userIcon.setImageDrawable(resource);
                        }
                    });

            headHolder.userName.setText(post.getUserNickName());
            headHolder.symemexCode.setText("" + post.getUserSymemexNo() + ")");
            headHolder.mFeedGridView.setPhotoAdapter(post.getImgs());
            headHolder.postContent.setText(post.getContent());
            if (post.getContent().length() > 0) {
                headHolder.postContent.setVisibility(View.VISIBLE);
            }
            // The publish time goes into Date(long), so it is read as milliseconds since the
            // epoch.
            headHolder.pushTime.setText(DateFormatter.format(new Date(post.getPublishTime())));
        } else if (type == loveType) {
            LoveHolder loveHolder = (LoveHolder) holder;
            loveHolder.postType.setText("");

            Glide.with(context).load(post.getUserHead())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .priority(Priority.HIGH).
                    into(new GlideDrawableImageViewTarget(loveHolder.userIcon) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            loveHolder.userIcon.setImageDrawable(resource);
                        }
                    });

            loveHolder.userName.setText(post.getUserNickName());
            loveHolder.pukksCode.setText("" + post.getUserSymemexNo() + ")");
            loveHolder.showContent.setText(post.getContent());
            loveHolder.mFeedGridView.setPhotoAdapter(post.getImgs());
            // Both photo grids and both texts are filled whatever the reward state. Only the
            // container visibility below decides which ones the user sees.
            loveHolder.hideFeed.setPhotoAdapter(post.getHideImgs());
            loveHolder.hideContent.setText(post.getHideContent());
            // A rewarded post shows showBody and hides hideBody. Otherwise the two are reversed.
            if (post.isRewarded()) {
                loveHolder.showBody.setVisibility(View.VISIBLE);
                loveHolder.hideBody.setVisibility(View.GONE);
            } else {
                loveHolder.showBody.setVisibility(View.GONE);
                loveHolder.hideBody.setVisibility(View.VISIBLE);
            }
            loveHolder.pushTime.setText(DateFormatter.format(new Date(post.getPublishTime())));
        } else if (type == commentType) { //评论
            Holder holder2 = (Holder) holder;
            // Maps the adapter index to a comment index. For example, index 3 with one header
            // gives comments.get(2).
            position = index - headCount;
            // Happens only when row 0 is a comment row because no header view is set. That row is
            // then left unbound.
            if (position == -1) {
                return;
            }

            // With comments visible, the row fills showComment. Otherwise it shows notComment,
            // except for type-4 posts, where both bodies are hidden.
            if (commentVisible) {
                holder2.notComment.setVisibility(View.GONE);
                holder2.showComment.setVisibility(View.VISIBLE);
                // position is a shared field that the next bind overwrites, so the click handlers
                // below use the final copy taken right after this line.
                Comment comment = comments.get(position);
                // 点击时回传本条评论的位置
                final int commentPosition = position;
                Glide.with(context).load(comment.getUserHead())
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                        .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                        .priority(Priority.HIGH).
                        into(new GlideDrawableImageViewTarget(holder2.userIcon) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                holder2.userIcon.setImageDrawable(resource);
                            }
                        });
                holder2.usrerName.setText(comment.getUserNickName());
                // Numbers are turned into strings because TextView.setText with an int would be
                // read as a string resource id.
                holder2.floor.setText(comment.getFloor() + "");
                holder2.pushTime.setText(DateFormatter.format(new Date(comment.getCommentTime())));
                holder2.content.setText(comment.getContent());
                holder2.like.setText("" + comment.getUp());
                holder2.down.setText("" + comment.getDown());
                holder2.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            // Reports the comment index, not the adapter index, unlike onAccept
                            // and onReject.
                            listener.onLike(v, commentPosition);
                        }
                    }
                });
                holder2.down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onDislike(v, commentPosition);
                        }
                    }
                });
            } else {
                if (post.getType() != 4) {
                    holder2.notComment.setVisibility(View.VISIBLE);
                    holder2.showComment.setVisibility(View.GONE);
                } else {
                    holder2.notComment.setVisibility(View.GONE);
                    holder2.showComment.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == headType) {
            // Header holders wrap the caller's existing view instead of inflating a new one.
            holder = new HeadHolder(headView);
        } else if (viewType == loveType) {
            holder = new LoveHolder(loveView);
        } else {
            // Passing the parent supplies layout params, and attachToRoot is false because
            // RecyclerView attaches rows itself.
            final View inflate = inflater.inflate(R.layout.post_detail_comment_item, parent, false);
            final Holder holder1 = new Holder(inflate);
            // The listener is attached only if one is set at creation time. The reported position
            // is the layout position minus 2, so layout position 3 is reported as 1.
            if(onItemClickListener!=null){
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemViewClick(inflate, holder1.getLayoutPosition()-2);
                    }
                });
            }
            holder = holder1;
        }
        return holder;
    }

    /**
     * 帖子头
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        /**
         * Fields stay package-visible because the binding class assigns them directly by id.
         */
        @BindView(R.id.post_detail_post_types)
        RoundButton postType;
        @BindView(R.id.post_detail_user_name)
        TextView userName;
        @BindView(R.id.post_detail_love_icon)
        ImageView loveIcon;
        @BindView(R.id.post_detail_user_icon)
        CircleImageView userIcon;
        @BindView(R.id.post_detail_symemex_code)
        TextView symemexCode;
        @BindView(R.id.post_detail_content)
        TextView postContent;
        @BindView(R.id.post_detail_push_time)
        TextView pushTime;
        @BindView(R.id.post_detail_feed__photo)
        FeedGridView mFeedGridView;
        @BindView(R.id.post_detail_layout)
        FrameLayout detailBody;
        @BindView(R.id.post_detail_love_accept)
        RoundButton acceptBtn;
        @BindView(R.id.post_detail_love_reject)
        RoundButton rejectBtn;

        public HeadHolder(View view) {
            super(view);
            // ButterKnife.bind stores its Unbinder in the adapter's shared field, replacing
            // whatever an earlier holder stored there.
            unbinder= ButterKnife.bind(this, view);
        }
    }

    /**
     * 表白头
     */
    class LoveHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.post_detail_secret_type)
        RoundButton postType;
        @BindView(R.id.post_detail_secret_user_icon)
        CircleImageView userIcon;
        @BindView(R.id.post_detail_secret_user_name)
        TextView userName;
        @BindView(R.id.post_detail_secret_symemex_code)
        TextView pukksCode;
        @BindView(R.id.post_detail_secret_show_content)
        TextView showContent;
        @BindView(R.id.post_detail_secret_hide_content)
        TextView hideContent;
        @BindView(R.id.post_detail_hide_body)
        LinearLayout showBody;
        @BindView(R.id.post_detail_secret_is_show_btn)
        FrameLayout hideBody;
        @BindView(R.id.post_detail_secret_push_time)
        TextView pushTime;
        @BindView(R.id.post_detail_secret_feed_photo)
        FeedGridView mFeedGridView;
        @BindView(R.id.post_detail_hide_secret_feed_photo)
        FeedGridView hideFeed;

        public LoveHolder(View view) {
            super(view);
            // Like HeadHolder, this overwrites the adapter's unbinder field.
            unbinder=ButterKnife.bind(this, view);
        }
    }

    /**
     * 评论item
     */
    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.post_detail_comment_user_icon)
        CircleImageView userIcon;
        @BindView(R.id.post_detail_comment_user_name)
        TextView usrerName;
        @BindView(R.id.post_detail_comment_floor)
        TextView floor;
        @BindView(R.id.post_detail_comment_push_time)
        TextView pushTime;
        @BindView(R.id.post_detail_comment_content)
        TextView content;
        @BindView(R.id.post_detail_comment_like)
        TextView like;
        @BindView(R.id.post_detail_comment_down)
        TextView down;
        @BindView(R.id.not_comment_view)
        LinearLayout notComment;
        @BindView(R.id.post_detail_show_comment)
        LinearLayout showComment;

        public Holder(View view) {
            super(view);
            // Every comment holder also overwrites the shared unbinder, so after scrolling it
            // refers to the newest comment row.
            unbinder=ButterKnife.bind(this, view);
        }

    }

    /**
     * Callbacks for the header's accept and reject buttons and for each comment's like and down
     * counters. Accept and reject receive the adapter index, while like and dislike receive the
     * comment index.
     */
    public interface PostActionListener{
        public void onLike(View view, int index);
        public void onDislike(View view, int index);
        public void onAccept(View view, int index);
        public void onReject(View view, int index);
    }
}
