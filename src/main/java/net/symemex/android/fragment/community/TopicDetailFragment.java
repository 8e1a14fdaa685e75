/*
 * Shows one topic: a header image and title from a CommunityBanner, a paged XRecyclerView of
 * posts, a bottom comment bar, and an overlay feed started on the most visible post. onCreate
 * reads the topic from the host activity's intent. It is either a topicId that is looked up
 * through presenter.search or a serialized banner. Item click callbacks record selectedPosition,
 * actionType and countView, then call the presenter. The view callbacks showLoading, hideLoading
 * and showEmpty later read those same fields to bump the tapped item's counter, so the fields must
 * be set before the presenter reports back. Paging state lives in refreshing and page.
 */
package net.symemex.android.fragment.community;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.a.f;

import net.symemex.android.R;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.adapter.CommunityItemAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.CommunityBanner;
import net.symemex.android.entity.Post;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.CommunityContract;
import net.symemex.android.uicontrol.presenter.CommunityHomePresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.event.EventBus;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.danmaku.DanmakuFeeder;
import net.symemex.android.views.c.TipPopup;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class TopicDetailFragment extends BaseFragment implements View.OnLayoutChangeListener, CommunityItemAdapter.ItemActionListener, ItemClickListener, CommunityContract.CommunityView, XRecyclerView.LoadingListener {
    @BindView(R.id.topic_detail_toolbars)
    Toolbar mToolbar;
    @BindView(R.id.topic_detail_title)
    TextView topicTirle;
    @BindView(R.id.topic_detail_recycler_list)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.topic_detail_comment_layout)
    LinearLayout commentLayout;
    @BindView(R.id.topic_detail_comment_user_icon)
    CircleImageView userIcon;
    @BindView(R.id.topic_detail_comment_edit_content)
    TextInputEditText mEditText;

    /**
     * Filled only by setPresenter; the constructor call in onCreateView does not store the
     * presenter it builds.
     */
    private CommunityContract.CommunityPresenter presenter;
    private Unbinder unbinder;
    private CommunityItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True while a page-1 load is pending, so showPosts replaces the list instead of appending to
     * it.
     */
    private boolean refreshing = true;
    /**
     * Next page for load-more: a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private int page = 2;
    /**
     * Read from the intent in onCreate; an empty string means the topic is described by a banner
     * extra instead.
     */
    private String topicId = "";
    private LinearLayout headerLayout;
    private ImageView headerImage;
    private List<Post> posts;
    private DanmakuFeeder danmakuController;
    /**
     * The community_item_danmu view currently attached to danmakuController; null until
     * playVisibleDanmaku attaches one, and pause, resume and release run only when it is set.
     */
    private f currentDanmaku;
    private TipPopup likeHelper;
    /**
     * 1 for a like and 0 for a down; showLoading picks which counter and icon to update from it.
     */
    private int actionType;
    /**
     * Counter TextView found inside the tapped item view, rewritten later by showLoading,
     * hideLoading or showEmpty.
     */
    private TextView countView;
    /**
     * Index into posts of the item last acted on through a click callback; onClick and the view
     * callbacks read posts at this index.
     */
    private int selectedPosition;
    /**
     * Index into posts (adapter position minus 2) of the item opened in the detail activity,
     * reused by onActivityResult.
     */
    private int clickedPosition;
    private CommunityBanner banner;
    /**
     * Created empty in initViews and passed with every loadPosts call.
     */
    private List<Integer> tagIds;

    public static TopicDetailFragment newInstance() {
        return new TopicDetailFragment();
    }

    /**
     * Uses bound views, so it must run after ButterKnife binding in onCreateView.
     */
    private void initViews() {
        tagIds = new ArrayList<>();
        likeHelper = new TipPopup(context);
        danmakuController = new DanmakuFeeder(context);
        // banner can still be null here when only a topicId was given; showBanner later overwrites
        // both the title and the header image.
        topicTirle.setText(banner != null ? banner.getTitle() : "");
        layoutManager = new LinearLayoutManager(context);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setLoadingListener(this);

        headerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header is a fixed 184dp tall row whose image stretches to fill it with FIT_XY,
        // ignoring the image's aspect ratio.
        layoutParams.height = AppUtils.dpToPx(context, 184f);
        headerLayout.setLayoutParams(layoutParams);

        headerImage = new ImageView(context);
        MediaUtils.loadImage(activity, banner != null ? banner.getImg() : "", headerImage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headerImage.setLayoutParams(params);
        headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        headerLayout.addView(headerImage);
        mXRecyclerView.addHeaderView(headerLayout);

        posts = new ArrayList<>();
        adapter = new CommunityItemAdapter(context, posts);
        adapter.setClickListener(this);
        adapter.setActionListener(this);
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.addOnScrollListener(new ScrollListener());
        // Layout changes of the comment bar drive onLayoutChange, which hides the bar on a large
        // downward shift.
        commentLayout.addOnLayoutChangeListener(this);
        // Called last so the listener, adapter and header are all in place when the refresh
        // starts.
        mXRecyclerView.refresh();
    }

    @OnClick({R.id.topic_detail_comment_send_btn, R.id.topic_detail_edit})
    public void onClick(View v) {
        if (v.getId() == R.id.topic_detail_comment_send_btn) {
            String content = mEditText.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces also shows the toast and
            // sends nothing.
            if (TextUtils.isEmpty(content) || content.equals("") || content.length() <= 0) {
                ToastUtils.show(context, "");
                return;
            }

            // Publishes against the post at selectedPosition, which onCommentClick sets when the
            // bar is opened, then closes the bar and its keyboard.
            presenter.publishPost(posts.get(selectedPosition).getPostId(), content, 1, "", "");
            setCommentVisible(View.GONE);
        } else if (v.getId() == R.id.topic_detail_edit) {
            // Without a banner the edit button does nothing.
            if (banner != null)
                start(RegularPostFragment.newInstance(banner));
        }
    }

    @Override
    public void onRefresh() {
        // Marks this load as a replacement so showPosts clears the old list; page goes back to 2
        // because page 1 is requested right here.
        refreshing = true;
        page = 2;
        // A banner's own topic id takes precedence over topicId.
        presenter.loadPosts(1, banner != null ? banner.getTopicId() : topicId, tagIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the host activity's intent extras rather than fragment arguments, which
        // newInstance never sets; a "topicId" string extra is required, and the "banner" extra is
        // read only when that id is empty.
        Bundle bundle = activity.getIntent().getExtras();
        topicId = bundle.getString("topicId");
        if (topicId.equals("")){
            banner = (CommunityBanner) bundle.getSerializable("banner");
        }
        LogUtils.logDebug("" + (banner == null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        initToolbar(mToolbar);
        // The new presenter is not kept in a local; the next line already uses the presenter
        // field, so setPresenter must have filled it by then.
        new CommunityHomePresenter(activity, apiService, accountService, this);
        // With a topicId no banner was read in onCreate, so the title and header come from the
        // search result through showBanner.
        if (!topicId.equals(""))
            presenter.search(topicId);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind nulls every ButterKnife field; the following lines drop the list, presenter and
        // popup, and the feeder is released only when a view was attached to it.
        unbinder.unbind();
        unbinder = null;
        adapter.release();
        posts.clear();
        posts = null;
        headerLayout = null;
        headerImage = null;
        presenter.onStop();
        presenter = null;
        countView = null;
        likeHelper = null;
        if (currentDanmaku != null)
            danmakuController.release();
        currentDanmaku = null;
    }

    @Override
    public void showTags(List<String> tags) {
        // Shuffles the caller's list in place, so the tags are sent in a random order each time.
        Collections.shuffle(tags);
        danmakuController.startSending(tags);
    }

    @Override
    public void showPosts(List<Post> posts) {
        // An empty page changes nothing, so a refresh that returns no posts keeps the old list on
        // screen.
        if (posts.size() > 0) {
            // On a refresh the old posts are dropped first; load-more results are appended after
            // them.
            if (refreshing)
                this.posts.clear();
            this.posts.addAll(posts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBanner(CommunityBanner banner) {
        // Replaces the banner read in onCreate; later refresh and load-more calls then use its
        // topic id.
        this.banner = banner;
        topicTirle.setText(banner.getTitle());
        MediaUtils.loadImage(activity, banner.getImg(), headerImage);
    }

    @Override
    public void showBanners(List<CommunityBanner> banners) {

    }

    @Override
    public void setPresenter(CommunityContract.CommunityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMenuClick(View view, int position) {
        // Stored before the presenter call so the follow-up callbacks act on this post.
        selectedPosition = position;
        presenter.showPostFragment(getFragmentManager(), this, posts.get(position));
    }

    @Override
    public void onSecretMenuClick(View view, int position) {

    }

    @Override
    public void onLikeClick(View view, int position) {
        Post post = posts.get(position);
        selectedPosition = position;

        // A post already liked or downed cannot be liked; each case shows its own warning and
        // sends nothing.
        if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "\u5df2\u8d5e\u8fc7\u8be5\u8d34,\u4e0d\u80fd\u91cd\u590d\u54e6");
        } else if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "\u5df2\u8e29\u8fc7\u8be5\u8d34,\u4e0d\u80fd\u5bf9\u8be5\u8d34\u70b9\u8d5e");
        } else {
            // Sets actionType to 1 so that showLoading updates the like counter.
            actionType = 1;
            presenter.likePost(posts.get(position).getPostId(), 1);

            // The like counter inside the tapped item is kept for showLoading, and the TipPopup is
            // shown over it with the like icon.
            countView = (TextView) view.findViewById(R.id.release_post_like_count);
            likeHelper.setDrawable(ContextCompat.getDrawable(context, R.mipmap.post_item_like_scc));
            likeHelper.show(countView);
        }
    }

    @Override
    public void onSecretLikeClick(View view, int position) {

    }

    @Override
    public void onCommentClick(View view, int position) {
        selectedPosition = position;
        // Opens the comment bar for this post; onClick later publishes against selectedPosition.
        setCommentVisible(View.VISIBLE);
        // The comment counter is kept for hideLoading, which writes the comment count plus 1 into
        // it.
        countView = (TextView) view.findViewById(R.id.release_post_comment_count);
    }

    @Override
    public void onSecretCommentClick(View view, int position) {

    }

    @Override
    public void onDownClick(View view, int position) {
        Post post = posts.get(position);

        // An existing down or like blocks the action with a warning, as in onLikeClick; here
        // selectedPosition is set only when the request is actually sent.
        if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "\u5df2\u8e29\u8fc7\u8be5\u8d34,\u4e0d\u80fd\u91cd\u590d\u54e6");
        } else if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "\u5df2\u8d5e\u8fc7\u8be5\u8d34,\u4e0d\u80fd\u5bf9\u8be5\u8d34\u70b9\u8e29");
        } else {
            selectedPosition = position;
            // 0 makes showLoading update the down counter instead of the like counter.
            actionType = 0;

            presenter.likePost(posts.get(position).getPostId(), 0);
            countView = (TextView) view.findViewById(R.id.release_post_down_count);
        }
    }

    @Override
    public void onSecretDownClick(View view, int position) {

    }

    @Override
    public void onRewardClick(View view, int position) {
        selectedPosition = position;
        // The gift counter view is kept for showEmpty, which writes getGiftCount plus 1 into it.
        countView = (TextView) view.findViewById(R.id.release_post_paly_count);
        presenter.deletePost(posts.get(position));
    }

    @Override
    public void onSecretRewardClick(View view, int position) {

    }

    @Override
    public void updatePost(Post post, int position) {
        // Delegates to the adapter with the arguments in its (position, post) order.
        adapter.updatePost(position, post);
    }

    @Override
    public void onItemViewClick(View view, int position) {
        // The adapter position is shifted by 2 to index posts, so position 2 opens posts.get(0);
        // the result is kept for onActivityResult.
        clickedPosition = position - 2;
        Post post = posts.get(clickedPosition);
        Intent intent = new Intent(activity, PostDeatailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("post", post);
        // Request code 9 is matched in onActivityResult.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onLoadMore() {
        // Appending mode; page is used and then incremented, so consecutive calls after a refresh
        // request pages 2, 3, 4.
        refreshing = false;
        presenter.loadPosts(page++, banner != null ? banner.getTopicId() : topicId, tagIds);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        // Both indicators are ended because the failed request may have been either a refresh or a
        // load-more.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume touch the feeder only after playVisibleDanmaku has attached a view.
        if (currentDanmaku != null)
            danmakuController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentDanmaku != null)
            danmakuController.resume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 9 triggers reportPost for the post opened in
        // onItemViewClick, a cancelled return included.
        if (requestCode == 9)
            presenter.reportPost(posts.get(clickedPosition).getPostId(), clickedPosition);
    }

    /**
     * Hides the comment bar as soon as scrolling starts and looks for a post to play once
     * scrolling stops.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The state is read from mXRecyclerView rather than from newState; the second branch
            // covers both dragging and settling.
            if (mXRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleDanmaku(recyclerView);
            } else if (mXRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                setCommentVisible(View.GONE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Both branches post event 1001 with an empty payload, so the sign of dy makes no
            // difference.
            if (dy > 0)
                EventBus.getDefault().postEvent(1001, "");
            else
                EventBus.getDefault().postEvent(1001, "");
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true when this press only closes an open comment bar, so the fragment stays;
        // otherwise the base class decides.
        boolean b = true;
        if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE){
            setCommentVisible(View.GONE);
        } else {
            b = super.handleBackPressed();
        }
        return b;
    }

    /**
     * Writes the stored count plus 1 and the filled icon into countView, leaving the Post
     * unchanged: a post with up 4 shows 5. It then calls reportPost for the same position.
     */
    @Override
    public void showLoading() {
        Post post = posts.get(selectedPosition);
        if (actionType == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_item_like_scc);
            // setBounds is required because setCompoundDrawables draws with the drawable's current
            // bounds, which are empty on a freshly loaded drawable.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            countView.setCompoundDrawables(drawable, null, null, null);
            countView.setText(post.getUp() + 1 + "");
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_item_down_scc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            countView.setCompoundDrawables(drawable, null, null, null);
            countView.setText(post.getDown() + 1 + "");
        }
        presenter.reportPost(post.getPostId(), selectedPosition);
    }

    @Override
    public void hideLoading() {
        // Uses the comment counter kept by onCommentClick, showing getCommentCount plus 1 with the
        // filled comment icon, then calls reportPost.
        Post post = posts.get(selectedPosition);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_item_comment_scc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        countView.setCompoundDrawables(drawable, null, null, null);
        countView.setText(post.getCommentCount() + 1 + "");
        presenter.reportPost(post.getPostId(), selectedPosition);

        ToastUtils.show(context, "");
    }

    @Override
    public void showEmpty() {
        // Uses the counter kept by onRewardClick; reportPost is called only for posts whose type
        // is 4.
        Post post = posts.get(selectedPosition);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_item_play_scc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        countView.setCompoundDrawables(drawable, null, null, null);
        countView.setText(post.getGiftCount() + 1 + "");
        if (post.getType() == 4) {
            presenter.reportPost(post.getPostId(), selectedPosition);
        }
        ToastUtils.show(context, "");
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // An oldBottom of 0 is the bar's first layout and is ignored, as is an unchanged bottom.
        if (oldBottom != 0 && oldBottom != bottom) {
            int disHeight = oldBottom - bottom;
            // Only a downward move of 300 px or more hides the bar: oldBottom 1200 and bottom 1600
            // give disHeight -400 and hide it, while an upward move never does.
            if (Math.abs(disHeight) >= 300 && disHeight < 0)
                setCommentVisible(View.GONE);
        }
    }

    public void setCommentVisible(int visible) {
        // INVISIBLE only changes visibility; the icon and keyboard handling below run for VISIBLE
        // and GONE alone.
        commentLayout.setVisibility(visible);
        if (visible == View.VISIBLE) {
            // Loads the URL stored under user_info_head_icon in accountService, showing the
            // placeholder while loading and on error.
            Glide.with(context).load(accountService.getString("user_info_head_icon"))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .priority(Priority.HIGH).into(new GlideDrawableImageViewTarget(userIcon) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    userIcon.setImageDrawable(resource);
                }
            });
            // Focus goes to the input before the keyboard is toggled, so the keyboard targets it.
            mEditText.requestFocus();
            AppUtils.toggleKeyboard(mEditText.getContext(), mEditText);
        } else if (View.GONE == visible) {
            AppUtils.hideKeyboard(mEditText.getContext(), mEditText);
        }
    }

    // Starts the danmaku of the first item that is more than 85% visible
    private void playVisibleDanmaku(RecyclerView recyclerView) {
        // Walks only the currently attached child views and stops at the first one that passes the
        // visibility test.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Children without the community_item_danmu view, such as header rows, are skipped.
            if (recyclerView == null || recyclerView.getChildAt(i) == null || recyclerView.getChildAt(i).findViewById(R.id.community_item_danmu) == null)
                continue;

            LinearLayout itemLayout = ((LinearLayout) recyclerView.getChildAt(i).findViewById(R.id.community_layout_item));
            f danmu = (f) recyclerView.getChildAt(i).findViewById(R.id.community_item_danmu);
            final Rect rect = new Rect();
            itemLayout.getLocalVisibleRect(rect);
            int itemHeight = itemLayout.getHeight();

            // The item's top must be unclipped and more than 85% of its height shown: for a 400 px
            // item, rect.bottom must exceed 340.
            if (rect.top != 0 || rect.bottom <= (itemHeight * 0.85))
                continue;

            int position;
            Post post;

            try {
                // The same offset of 2 as in onItemViewClick maps the child to its post; if the
                // lookup throws, the whole scan ends.
                position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) - 2;
                post = posts.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Only posts with images switch the feeder, and only to a view other than the current
            // one: the feeder is resumed and released before the new view is attached and the
            // presenter is called with the post id.
            if (posts.get(position).getImgs().size() > 0 && danmu != null && danmu != currentDanmaku) {
                danmakuController.resume();
                danmakuController.release();
                danmakuController.setDanmakuView(danmu);
                presenter.unlikePost(post.getPostId(), 1);
                currentDanmaku = danmu;
            }

            // The scan ends at the first qualifying item even when that item does not switch the
            // feeder.
            break;
        }
    }
}
