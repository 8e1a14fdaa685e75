/*
 * Shows the community feed: a RecyclerView of posts under an auto-playing banner header, with an
 * inline comment bar and scrolling text overlays fed by DanmakuFeeder. Work goes through a
 * CommunityContract presenter. Click handlers record the tapped index in currentPosition, plus the
 * vote type and the count TextView, then call the presenter. The presenter's view callbacks
 * (showLoading, hideLoading, showEmpty, showPosts, showBanners, showTags) read that same state
 * back to update the row. Pages load through onRefresh and onLoadMore, which share page and
 * refreshing, while lifecycle methods start and stop the banner and pause, resume and release the
 * feeder.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.a.f;

import net.symemex.android.R;
import net.symemex.android.activity.BindPhoneActivity;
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
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.event.EventBus;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.danmaku.DanmakuFeeder;
import net.symemex.android.views.c.TipPopup;
import net.symemex.android.views.banner.Banner;
import net.symemex.android.views.banner.BannerCallback;
import net.symemex.android.views.banner.BannerImageLoader;
import net.symemex.android.views.banner.BannerTransformer;
import net.symemex.android.views.recyclerview.XRecyclerView;

/**
 * 社区首页
 */

public class CommunityHomeFragment extends BaseFragment implements View.OnLayoutChangeListener,
        CommunityItemAdapter.ItemActionListener,
        ItemClickListener, CommunityContract.CommunityView, BannerCallback, XRecyclerView.LoadingListener {

    /**
     * These four fields are filled by CommunityHomeFragment_ViewBinding in onCreateView and set
     * back to null by unbind in onDestroy.
     */
    @BindView(R.id.community_home_content_show)
    XRecyclerView xRecycler;
    @BindView(R.id.comment_layout)
    LinearLayout commentLayout;
    @BindView(R.id.comment_edit_content)
    TextInputEditText mEditText;
    @BindView(R.id.comment_user_icon)
    CircleImageView userIcon;

    /**
     * Image URLs handed to the banner; showBanners clears and refills this same list object and
     * passes it to banner.update.
     */
    private ArrayList<String> bannerUrls;
    /**
     * Nothing in this class adds to this list; it is passed to every loadPosts call.
     */
    private List<Integer> categoryIds;
    /**
     * Kept in the same order and length as bannerUrls, so a banner click position maps to its
     * CommunityBanner.
     */
    private List<CommunityBanner> banners;
    /**
     * Inflated from the header layout in onCreateView, which must happen before initView
     * configures it.
     */
    private Banner banner;

    private CommunityContract.CommunityPresenter presenter;
    private Unbinder unbinder;
    private List<Post> posts;
    private CommunityItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Index into posts of the row last acted on; the click handlers set it, and onClick,
     * showLoading, hideLoading and showEmpty read it back.
     */
    private int currentPosition;
    private TipPopup likeAnimator;
    private DanmakuFeeder feeder;
    /**
     * Last f view the feeder was attached to; non-null means the feeder holds a view, and pause,
     * resume and release depend on that.
     */
    private f lastDanmaku;
    /**
     * Count label in the tapped row that the later presenter callback rewrites; vote and comment
     * clicks set it.
     */
    private TextView countView;
    /**
     * Gift count label set by reward clicks; showEmpty does nothing while it is null.
     */
    private TextView playCountView;
    /**
     * 1 for an up vote and 0 for a down vote; it chooses which count and icon showLoading updates.
     */
    private int voteType;
    /**
     * Index into posts for the item opened from onItemViewClick. It is read again in
     * onActivityResult.
     */
    private int selectedPosition;
    /**
     * Next page for onLoadMore. onRefresh loads page 1 and resets this to 2, so load-more then
     * asks for 2, 3 and so on.
     */
    private int page = 2;
    /**
     * True while the next showPosts result should replace the list rather than append to it; it
     * starts true so the first load replaces.
     */
    private boolean refreshing = true;


    /**
     * 为屏幕中完整显示的条目播放弹幕,并停止之前的弹幕
     */
    private void playVisibleVideo(RecyclerView recyclerView) {
        // Walks the attached children in order and acts on the first one that is mostly on screen;
        // the two item kinds are told apart by which overlay id they contain.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.community_item_danmu) != null) {
                LinearLayout view = (LinearLayout) recyclerView.getChildAt(i).findViewById(R.id.community_layout_item);
                f currentDanmaku = (f) recyclerView.getChildAt(i).findViewById(R.id.community_item_danmu);
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                //获取高度
                int videoheight = view.getHeight();
                LogUtils.logDebug("rect.top:" + rect.top + "\t" + "rect.bottom:" + rect.bottom + "\t" + "videoheight:" + videoheight
                        + "=== 85% ==" + videoheight * 0.85);

                // A row counts as visible when its top is not clipped and more than 85% of its
                // height shows; for example, a height of 400 needs rect.bottom above 340.
                if (rect.top == 0 && rect.bottom > videoheight * 0.85) {

                    // Adapter positions run two ahead of posts indices here, so adapter position 5
                    // reads posts[3]. A header row gives a negative index, which makes posts.get
                    // throw and ends the scan.
                    int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) - 2;
                    Post post;
                    try {
                        post = posts.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    LogUtils.logDebug("位置" + position);
                    // The feeder switches only for a post with images whose overlay differs from
                    // the current one, so settling on the same row again does not restart it. The
                    // feeder is released from the old view before it is given the new one, and
                    // then presenter.unlikePost is called with the post id and 1.
                    if (posts.get(position).getImgs().size() > 0 && currentDanmaku != null && currentDanmaku != lastDanmaku) {
                        feeder.resume();
                        feeder.release();
                        feeder.setDanmakuView(currentDanmaku);
                        presenter.unlikePost(post.getPostId(), 1);
                        lastDanmaku = currentDanmaku;
                    }
                    // Stops at the first qualifying row even when no switch happened.
                    break;
                }
            } else if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.community_secret_item_danmu) != null) {
                LinearLayout view = (LinearLayout) recyclerView.getChildAt(i).findViewById(R.id.community_layout_item);
                f currentDanmaku = (f) recyclerView.getChildAt(i).findViewById(R.id.community_secret_item_danmu);
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                //获取高度
                int videoheight = view.getHeight();
                LogUtils.logDebug("rect.top:" + rect.top + "\t" + "rect.bottom:" + rect.bottom + "\t" + "videoheight:" + videoheight
                        + "=== 85% ==" + videoheight * 0.85);

                // Same visibility test as the first item kind, using the secret item's overlay id.
                if (rect.top == 0 && rect.bottom > videoheight * 0.85) {

                    int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) - 2;
                    Post post;
                    try {
                        post = posts.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    LogUtils.logDebug("位置" + position);
                    if (posts.get(position).getImgs().size() > 0 && currentDanmaku != null && currentDanmaku != lastDanmaku) {
                        feeder.resume();
                        feeder.release();
                        feeder.setDanmakuView(currentDanmaku);
                        presenter.unlikePost(post.getPostId(), 1);
                        lastDanmaku = currentDanmaku;
                    }
                    break;
                }
            }
        }

    }


    public static CommunityHomeFragment newInstance() {

        // The arguments bundle is empty and nothing here reads it.
        Bundle args = new Bundle();

        CommunityHomeFragment fragment = new CommunityHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @OnClick({R.id.comment_send_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_send_btn://评论按钮
                // The text is trimmed, so whitespace-only input counts as empty and only shows a
                // toast. Otherwise the comment goes to the post at currentPosition, which
                // onCommentClick or onSecretCommentClick set when it opened the bar.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content) || content.equals("") || content.length() <= 0) {
                    ToastUtils.show(deviceService, "无评论内容");
                } else {
                    //发布评论
                    presenter.publishPost(posts.get(currentPosition).getPostId(), content, 1, "", "");
                    setCommentVisible(View.GONE);
                }
                break;
        }
    }

    //初始化
    private void initView() {
        // Called from onCreateView after binding and after banner is inflated, because it
        // dereferences xRecycler, commentLayout and banner.
        likeAnimator = new TipPopup(deviceService);
        feeder = new DanmakuFeeder(deviceService);
        //初始化Presenter
        new CommunityHomePresenter(activity, apiService, accountService, this);
        // The CommunityHomePresenter built just above is not stored here; presenter.onStart()
        // below works only if setPresenter has been called by then.
        bannerUrls = new ArrayList<>();
        categoryIds = new ArrayList<>();
        banners = new ArrayList<>();
        // bannerUrls holds one entry before start(), so the banner starts with a non-empty list;
        // showBanners later clears and refills this same list.
        bannerUrls.add("http://www.baidu.png");
        banner.setImages(bannerUrls)
                .setImageLoader(new BannerImageLoader())
                .start();
        banner.setBannerAnimation(BannerTransformer.DEFAULT);
        //轮播间隔3秒
        banner.setDelayTime(3000);
        banner.setOnBannerListener(this);
        presenter.onStart();
        // posts is shared by reference with the adapter, so showPosts changes it in place and then
        // notifies the adapter.
        posts = new ArrayList<>();
        layoutManager = new LinearLayoutManager(deviceService);
        xRecycler.setLayoutManager(layoutManager);
        adapter = new CommunityItemAdapter(deviceService, posts);
        xRecycler.setAdapter(adapter);
        adapter.setActionListener(this);
        xRecycler.addOnScrollListener(new CommunityScrollListener());
        adapter.setClickListener(this);
        xRecycler.setLoadingListener(this);
        xRecycler.refresh();
        // Lets onLayoutChange watch the comment bar's bounds.
        commentLayout.addOnLayoutChangeListener(this);
    }

    //评论区域是否显示
    public void setCommentVisible(int visible) {
        // Values other than VISIBLE and GONE, such as INVISIBLE, change only the visibility and
        // leave the keyboard alone.
        commentLayout.setVisibility(visible);
        //显示时加载头像并弹出键盘,隐藏时收起键盘
        if (View.VISIBLE == visible) {
            //头像
            Glide.with(deviceService).load(accountService.getString("user_info_head_icon"))
                    .placeholder(ContextCompat.getDrawable(deviceService, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(deviceService, R.drawable.placeholderimage)).priority(Priority.HIGH)
                    .into(new GlideDrawableImageViewTarget(userIcon) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            userIcon.setImageDrawable(resource);
                        }
                    });
            mEditText.requestFocus();
            AppUtils.toggleKeyboard(mEditText.getContext(), mEditText);
        } else if (View.GONE == visible) {
            AppUtils.hideKeyboard(mEditText.getContext(), mEditText);
        }
    }


    @Override
    public void onRefresh() {
        // Setting refreshing before the call makes the next showPosts replace posts instead of
        // appending to them.
        refreshing = true;
        page = 2;
        presenter.loadPosts(1, "", categoryIds);
    }

    @Override
    public void onBannerClick(int position) {
        // Ignores clicks while banners is empty, which is the case while only the initial URL is
        // shown.
        if (position >= banners.size()) {
            return;
        }
        CommunityBanner banner = banners.get(position);
        LogUtils.logDebug("轮播:" + banner.toString());
        // Types 1 and 3 open BindPhoneActivity with a type extra of 4 or 6, type 2 posts code 1002
        // on EventBus, and any other type does nothing.
        if (banner.getType() == 1) {
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("topicId", "");
            intent.putExtra("banner", banner);
            startActivity(intent);
        } else if (banner.getType() == 2) {
            EventBus.getDefault().postCode(1002);
        } else if (banner.getType() == 3) {//外部链接
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("_url", banner.getUrl());
            intent.putExtra("imgUrl", banner.getImg());
            startActivity(intent);
            MobclickAgent.onEvent(deviceService, "community_banner_url");
        }
    }

    @Override
    public void onMenuClick(View view, int position) {
        // The position is used directly as a posts index, unlike onItemViewClick, which subtracts
        // 2.
        currentPosition = position;
        //弹出Fragment
        presenter.showPostFragment(getFragmentManager(), this, posts.get(position));

    }

    @Override
    public void showPosts(List<Post> pagePosts) {
        // Refresh results replace the whole list and load-more results are appended; both cases
        // notify the whole data set.
        if (refreshing) {
            posts.clear();
            posts.addAll(pagePosts);
            adapter.notifyDataSetChanged();
        } else {
            posts.addAll(pagePosts);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showBanner(CommunityBanner banner) {

    }

    @Override
    public void updatePost(Post post, int currentPosition) {
        adapter.updatePost(currentPosition, post);
    }

    @Override
    public void setPresenter(CommunityContract.CommunityPresenter presenter) {
        // This is the only place presenter is assigned, and every other method assumes it is set.
        this.presenter = presenter;
    }

    @Override
    public void onLikeClick(View view, int position) {
        // A post already voted either way gets a warning instead. Otherwise the vote goes to the
        // presenter with type 1, and the like label is saved for showLoading.
        Post post = posts.get(position);
        currentPosition = position;
        if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能重复哦");
        } else if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能对该贴点赞");
        } else {
            voteType = 1;
            presenter.likePost(posts.get(position).getPostId(), 1);
            countView = (TextView) view.findViewById(R.id.release_post_like_count);
            likeAnimator.setDrawable(ContextCompat.getDrawable(deviceService, R.mipmap.post_item_like_scc));
            // Plays the tip popup anchored on the like count.
            likeAnimator.show(countView);
        }
    }

    @Override
    public void showTags(List<String> tags) {
        // Shuffles the caller's list in place before feeding it.
        Collections.shuffle(tags);
        feeder.startSending(tags);
    }

    @Override
    public void onDownClick(View view, int position) {
        // Same rule as onLikeClick, but currentPosition is updated only when the vote is actually
        // sent.
        Post post = posts.get(position);
        if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能重复哦");
        } else if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能对该贴点踩");
        } else {
            currentPosition = position;
            voteType = 0;
            presenter.likePost(posts.get(position).getPostId(), 0);
            countView = (TextView) view.findViewById(R.id.release_post_down_count);
        }
    }

    @Override
    public void showBanners(List<CommunityBanner> communityBanners) {
        // An empty result leaves the current banner list in place.
        if (communityBanners.size() > 0) {
            bannerUrls.clear();
            banners.clear();
            banners.addAll(communityBanners);
            for (CommunityBanner banner : communityBanners) {
                bannerUrls.add(banner.getImg());
            }
            // banners and bannerUrls now have equal length and the same order, which onBannerClick
            // relies on.
            banner.update(bannerUrls);
        }
    }

    @Override
    public void onCommentClick(View view, int position) {
        // Records the row, so onClick sends the comment to it and hideLoading later updates its
        // comment label.
        currentPosition = position;
        setCommentVisible(View.VISIBLE);
        countView = (TextView) view.findViewById(R.id.release_post_comment_count);
    }

    @Override
    public void onRewardClick(View view, int position) {
        currentPosition = position;
        // showEmpty later checks and updates this label.
        playCountView = (TextView) view.findViewById(R.id.release_post_paly_count);
        // Hands the whole post to presenter.deletePost.
        presenter.deletePost(posts.get(position));
        LogUtils.logDebug("普通打赏");
    }

    @Override
    public void onSecretMenuClick(View view, int position) {
        currentPosition = position;
        //弹出Fragment
        presenter.showPostFragment(getFragmentManager(), this, posts.get(position));

    }

    @Override
    public void onSecretLikeClick(View view, int position) {
        // Mirrors onLikeClick using the secret layout's like count id; here currentPosition is set
        // before the checks.
        currentPosition = position;
        Post post = posts.get(position);
        if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能重复哦");
        } else if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能对该贴点赞");
        } else {
            voteType = 1;
            presenter.likePost(posts.get(position).getPostId(), 1);
            countView = (TextView) view.findViewById(R.id.secret_post_like_count);
            likeAnimator.setDrawable(ContextCompat.getDrawable(deviceService, R.mipmap.post_item_like_scc));
            likeAnimator.show(view.findViewById(R.id.secret_post_like_count));
        }
    }

    @Override
    public void onSecretDownClick(View view, int position) {
        // Mirrors onDownClick using the secret layout's down count id.
        Post post = posts.get(position);
        if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能重复哦");
        } else if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能对该贴点踩");
        } else {
            currentPosition = position;
            voteType = 0;
            presenter.likePost(posts.get(position).getPostId(), 0);
            countView = (TextView) view.findViewById(R.id.secret_post_down_count);
        }
    }

    @Override
    public void onSecretCommentClick(View view, int position) {
        // Mirrors onCommentClick for the secret layout.
        currentPosition = position;
        setCommentVisible(View.VISIBLE);
        countView = (TextView) view.findViewById(R.id.secret_post_comment_count);
    }

    @Override
    public void onSecretRewardClick(View view, int position) {
        // Mirrors onRewardClick for the secret layout.
        currentPosition = position;
        playCountView = (TextView) view.findViewById(R.id.secret_post_paly_count);
        presenter.deletePost(posts.get(position));
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming back, when the comment bar is open and gets hidden; otherwise
        // the result comes from BaseFragment.
        boolean r;
        //如果评论page显示，关闭次page
        if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
            setCommentVisible(View.GONE);
            r = true;
        } else {
            r = super.onBackPressed();
        }
        return r;
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        // Ends both the pull-refresh and the load-more indicators, whichever request failed.
        xRecycler.refreshComplete();
        xRecycler.loadMoreComplete();
    }

    @Override
    public void onItemViewClick(View view, int position) {
        // Click positions count the two leading rows, so position 2 is posts[0]; the index is kept
        // for onActivityResult.
        selectedPosition = position - 2;
        Post post = posts.get(selectedPosition);
        Intent intent = new Intent(activity, PostDeatailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("post", post);
        // onActivityResult matches request code 9.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onLoadMore() {
        // page++ sends the current page and then advances it, so repeated load-more calls ask for
        // successive pages.
        refreshing = false;
        presenter.loadPosts(page++, "", categoryIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any resultCode, using the post chosen in onItemViewClick.
        if (requestCode == 9) {
            presenter.reportPost(posts.get(selectedPosition).getPostId(), selectedPosition);
        }
    }

    private class CommunityScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle means scrolling has settled, so the overlay moves to the visible row; any other
            // state hides the comment bar.
            if (xRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleVideo(recyclerView);
            } else if (xRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                setCommentVisible(View.GONE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Posts event 1001 with "b" for a positive dy and "a" otherwise, including a dy of 0.
            if (dy > 0) {
                EventBus.getDefault().postEvent(1001, "b");
            } else {
                EventBus.getDefault().postEvent(1001, "a");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community_home, container, false);
        // Binding must come before initView, which uses the bound views.
        unbinder = ButterKnife.bind(this, root);
        // The banner header is inflated separately and added to the list as a header row.
        View bannerView = LayoutInflater.from(deviceService).inflate(R.layout.community_img_header, (ViewGroup) root.findViewById(android.R.id.content), false);
        banner = (Banner) bannerView.findViewById(R.id.community_symemex_banners);
        xRecycler.addHeaderView(bannerView);
        MobclickAgent.onEvent(deviceService, "btn_news_guoji");
        initView();
        return root;
    }

    @Override
    public void onDestroy() {
        // unbind nulls the bound views, so nothing after this line may touch them.
        unbinder.unbind();
        unbinder = null;
        adapter.release();
        //销毁资源
        presenter.onStop();
        presenter = null;
        posts.clear();
        posts = null;
        likeAnimator = null;
        bannerUrls.clear();
        banners.clear();
        banners = null;
        bannerUrls = null;
        // The feeder is released only if playVisibleVideo ever attached it to a view.
        if (lastDanmaku != null) {
            feeder.release();
        }
        super.onDestroy();
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Skips the first layout, where oldBottom is 0, and any layout whose bottom did not
        // change.
        if (oldBottom != 0 && oldBottom != bottom) {
            int change = oldBottom - bottom;
            // Only a jump of 300 px or more counts. For example, oldBottom 1200 to bottom 1600
            // gives a change of -400 and hides the bar, while 1600 to 1200 gives +400 and does
            // nothing.
            if (Math.abs(change) >= 300) {
                //布局明显变高(键盘收起)时隐藏评论区
                if (change < 0) {
                    setCommentVisible(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume touch the feeder only once it holds a view.
        if (lastDanmaku != null) {
            feeder.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lastDanmaku != null) {
            feeder.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play runs only between onStart and onStop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void showLoading() {
        // Used here as the vote-success callback. It needs currentPosition, voteType and countView
        // from the vote click that started the request. It shows the count plus one, so an up
        // count of 12 becomes 13, then calls presenter.reportPost with the post id and index.
        Post post = posts.get(currentPosition);

        if (voteType == 1) {
            Drawable drawable = ContextCompat.getDrawable(deviceService, R.mipmap.post_item_like_scc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            countView.setCompoundDrawables(drawable, null, null, null);
            countView.setText((post.getUp() + 1) + "");
        } else {
            Drawable drawable = ContextCompat.getDrawable(deviceService, R.mipmap.post_item_down_scc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            countView.setCompoundDrawables(drawable, null, null, null);
            countView.setText((post.getDown() + 1) + "");
        }
        presenter.reportPost(post.getPostId(), currentPosition);

    }

    @Override
    public void hideLoading() {
        // Used as the comment-success callback for the row at currentPosition, so a comment count
        // of 7 is shown as 8. countView must come from onCommentClick or onSecretCommentClick.
        Post post = posts.get(currentPosition);
        Drawable drawable = ContextCompat.getDrawable(deviceService, R.mipmap.post_item_comment_scc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        countView.setCompoundDrawables(drawable, null, null, null);
        countView.setText((post.getCommentCount() + 1) + "");
        presenter.reportPost(post.getPostId(), currentPosition);
        ToastUtils.show(deviceService, "评论成功");
    }

    @Override
    public void showEmpty() {
        // Acts only after a reward click has set playCountView. It shows the gift count plus one
        // and calls reportPost only for posts of type 4.
        if (playCountView != null) {
            Post post = posts.get(currentPosition);
            Drawable drawable = ContextCompat.getDrawable(deviceService, R.mipmap.post_item_play_scc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            playCountView.setCompoundDrawables(drawable, null, null, null);
            playCountView.setText((post.getGiftCount() + 1) + "");
            if (post.getType() == 4) {
                presenter.reportPost(post.getPostId(), currentPosition);
            }
            ToastUtils.show(deviceService, "打赏成功");
        }
    }
}
