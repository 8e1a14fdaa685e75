/*
 * Feeds a RecyclerView home-screen rows of three kinds: video (1), community post (2) and activity
 * banner (3). The kind for each position comes from the itemTypes list. RecyclerView asks
 * getItemViewType for the kind, and onCreateViewHolder inflates the matching layout and builds a
 * holder whose fields ButterKnife fills. onBindViewHolder then casts the holder back by its view
 * type and fills it with fixed sample content. The last inflated view and the newest holder's
 * Unbinder live in shared fields.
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

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;
import net.symemex.android.views.recyclerview.DateFormatter;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    /**
     * This list is kept, not copied. Its size is the item count, and values other than 1, 2 or 3
     * display as video rows.
     */
    private List<Integer> itemTypes;
    /**
     * Holds the view inflated most recently in onCreateViewHolder. onBindViewHolder and the click
     * handler read this field, not a holder's own itemView.
     */
    private View itemView;
    /**
     * Every holder constructor overwrites this, so it refers only to the newest holder's Unbinder.
     */
    private Unbinder unbinder;

    /**
     * A row gets a click listener only if this is non-null when its holder is created.
     */
    private ItemClickListener clickListener = null;
    
    /**
     * Filled in the constructor; every community row hands this same list to its photo grid.
     */
    private List<String> photoUrls = new ArrayList<>();

    public HomeRecyclerAdapter(Context context, List<Integer> itemTypes) {
        this.context = context;
        this.itemTypes = itemTypes;

        photoUrls.add(net.symemex.android.utils.UrlUtils.resolve("http://app.company.example/oss/post-img-59c37b0b5f1d37930adb2332-0-1509454969652"));
        photoUrls.add(net.symemex.android.utils.UrlUtils.resolve("http://app.company.example/oss/post-img-59c37b0b5f1d37930adb2332-1-1509454969662"));

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0; a null list throws here.
        return itemTypes.size() > 0 ? itemTypes.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The entries are Integer values unboxed for each comparison, so a null entry throws
        // NullPointerException. For example, itemTypes [2, 7] gives type 2 at position 0 and falls
        // back to 1 at position 1.
        if (itemTypes.get(position) == 1) {
            return 1;
        }else if (itemTypes.get(position) == 2) {
            return 2;
        }else if (itemTypes.get(position) == 3) {
            return 3;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        itemView.setTag(position);
        if (itemTypes.get(position) == 1) {
        }else if (itemTypes.get(position) == 2) {
        }else if (itemTypes.get(position) == 3) {
        }
        // Dispatches on the holder's own view type, the value onCreateViewHolder received, so each
        // cast matches the holder class built for it.
        if (holder.getItemViewType() == 1) {
            final VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.mVideoPlayer.setUp(net.symemex.android.utils.UrlUtils.resolve("http://video.company.example/ted/Canyoureallytellifakidislying_.mp4"),
                    1, new Object[]{"你真的可以识破孩子的谎言么"});
            // This is rewritten on every bind because a recycled player may show a different row.
            videoHolder.mVideoPlayer.positionInList = position;
            // The player's context, and in the community branch the adapter's context, is cast to
            // Activity. A non-Activity context therefore throws ClassCastException.
            MediaUtils.loadImage((Activity)videoHolder.mVideoPlayer.getContext(), net.symemex.android.utils.UrlUtils.resolve("http://video.company.example/ted/Canyoureallytellifakidislying_.jpg"),
                    videoHolder.mVideoPlayer.thumbImageView);
        }else if (holder.getItemViewType() == 2) {
            final CommunityHolder communityHolder = (CommunityHolder) holder;
            MediaUtils.loadImage((Activity)context, net.symemex.android.utils.UrlUtils.resolve("http://pic.demo.example/jzvd-pic/bd7ffc84-8407-4037-a078-7d922ce0fb0f.jpg"), communityHolder.userIcon);
            communityHolder.userName.setText("Android");
            communityHolder.postType.setText("普通帖");
            communityHolder.postType.setTextColor(ContextCompat.getColor(context, R.color.orangered));
            communityHolder.postContent.setText( "这是我在样例普通发布的第一个帖子 求关注 求赞@Sample");
            // Uses the clock at bind time, so the shown time changes whenever the row is rebound.
            communityHolder.sendTime.setText(DateFormatter.format(new Date(System.currentTimeMillis())));
            communityHolder.symemexCode.setText("(样例号:12345678)");
            communityHolder.postContent.setVisibility(View.VISIBLE);
            communityHolder.mFeedGridView.setPhotoAdapter(photoUrls);
            communityHolder.iDanmakuView.setVisibility(View.VISIBLE);
            communityHolder.mFeedGridView.setVisibility(View.VISIBLE);
        }else if (holder.getItemViewType() == 3) {
            ActivityHolder activityHolder = (ActivityHolder) holder;
            // Glide's RESULT strategy caches the final decoded image on disk. One placeholder
            // drawable covers both loading and failure.
            Glide.with(context).load(net.symemex.android.utils.UrlUtils.resolve("http://app.company.example/oss/ui-banner-img-59ee9da389f95e191e082dbe"))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .into(activityHolder.imageView);
            activityHolder.title.setText("样例流量站");
            activityHolder.activityTime.setText(("活动时间:" + "2017-08-08") + "至2018-01-01");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // holder stays null only for a viewType outside 1 to 3. getItemViewType never returns such
        // a value.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 1:
                itemView = inflater.inflate(R.layout.home_videoview_item,viewGroup,false);
                holder = new VideoHolder(itemView);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.community_list_item,viewGroup,false);
                holder = new CommunityHolder(itemView);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.activity_list_item, viewGroup, false);
                holder = new ActivityHolder(itemView);
                break;
            default:
                break;
        }
        // The holder is not yet bound here, so getLayoutPosition gives RecyclerView.NO_POSITION.
        itemView.setTag(holder.getLayoutPosition());
        final RecyclerView.ViewHolder viewHolder = holder;
        if (clickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read on each click, so it stays current after the holder is
                    // recycled or moved.
                    clickListener.onItemViewClick(itemView, viewHolder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    /**
     * HomeRecyclerAdapter$CommunityHolder_ViewBinding assigns each of these fields by the ID in
     * its annotation.
     */
    class CommunityHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.community_layout_item)LinearLayout body;
        @BindView(R.id.community_item_menu)TextView menuBtn;
        @BindView(R.id.community_item_danmu)IDanmakuView iDanmakuView;
        @BindView(R.id.community_feed__photo)FeedGridView mFeedGridView;
        @BindView(R.id.mine_post_shield)ImageView shieldIcon; 

        @BindView(R.id.release_post_user_icon)CircleImageView userIcon;
        @BindView(R.id.release_post_user_name)TextView userName;
        @BindView(R.id.release_post_type)RoundButton postType;
        @BindView(R.id.release_post_content)TextView postContent;
        @BindView(R.id.release_post_send_time)TextView sendTime;
        @BindView(R.id.release_post_like_count)TextView likeCount;
        @BindView(R.id.release_post_down_count)TextView downCount;
        @BindView(R.id.release_post_comment_count)TextView commentCount;
        @BindView(R.id.release_post_paly_count)TextView palyCount;
        @BindView(R.id.release_post_symemex_code)TextView symemexCode;

        public CommunityHolder(View itemView) {
            super(itemView);
            // Its Unbinder replaces the one stored by the previously created holder of any type.
            unbinder = ButterKnife.bind(this, itemView);
        }
    }

    class ActivityHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_item_img)ImageView imageView;
        @BindView(R.id.activity_item_title)TextView title;
        @BindView(R.id.activity_time)TextView activityTime;
        public ActivityHolder(View view) {
            super(view);
            unbinder = ButterKnife.bind(this, view);
        }
    }
    
    /**
     * onBindViewHolder sets up this player and its positionInList on every bind.
     */
    class VideoHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.home_video_player)JZVideoPlayerStandard mVideoPlayer;

        public VideoHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }
    }
}
