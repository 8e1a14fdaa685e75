/*
 * Shows a paged list of posts in an XRecyclerView, passes each row action to a CommunityContract
 * presenter, and draws the presenter's answers back onto the tapped row. Row handlers store
 * selectedPosition, actionType and actionTextView before calling the presenter. The view callbacks
 * showLoading, hideLoading and showEmpty later read those three fields to pick the icon, the count
 * and the post to pass to reportPost. Paging runs on refreshing and pageIndex, which onRefresh and
 * onLoadMore set and showPosts reads. When scrolling stops, the shared DanmakuFeeder is attached
 * to the first visible row that passes the 85% test; any scroll hides the inline comment box.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.a.f;

import net.symemex.android.R;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.adapter.LoveWellAdapter;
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
import net.symemex.android.views.dialog.BottomDialog;
import net.symemex.android.views.recyclerview.XRecyclerView;

/**
 * The fragment is itself the presenter's view, the layout listener of the inline comment box, the
 * adapter's row-action and item-click listener, and the recycler's refresh and load-more listener.
 */
public class LoveWallFirstFragment extends BaseFragment implements CommunityContract.CommunityView, View.OnLayoutChangeListener, LoveWellAdapter.ItemActionListener, ItemClickListener, XRecyclerView.LoadingListener {

    @BindView(R.id.love_well_recycler)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.comment_love_well_layouts)
    LinearLayout editBody;
    @BindView(R.id.comment_love_well_user_icon)
    CircleImageView commentUserIcon;
    @BindView(R.id.comment_love_well_edit_content)
    TextInputEditText mEditText;
    /**
     * One feeder for the whole list; checkVisibleItems moves it from row to row instead of
     * creating one per row.
     */
    private DanmakuFeeder danmuController;
    private Unbinder unbinder;
    private LinearLayoutManager layoutManager;
    private LoveWellAdapter adapter;
    private TipPopup cardiacAnimator;
    private List<Post> posts;
    /**
     * Index into posts of the row last acted on. The presenter callbacks read it, so each handler
     * stores it before or right after calling the presenter.
     */
    private int selectedPosition;
    /**
     * Action code passed to likePost and switched on in showLoading: 1 like, 0 down, 2 accept, 3
     * refuse.
     */
    private int actionType;
    /**
     * Count label inside the tapped row that the callbacks redraw; it stays null until a handler
     * sets it, and showEmpty does nothing while it is null.
     */
    private TextView actionTextView;
    /**
     * current danmu item
     */
    private f currentDanmu;
    /**
     * Next page that load-more requests. Refresh always asks for page 1, so the counter restarts
     * at 2.
     */
    private int pageIndex = 2;
    /**
     * True makes the next showPosts replace the list; false makes it append and advance pageIndex.
     */
    private boolean refreshing = true;
    /**
     * Assigned only in setPresenter; every presenter call below depends on that call having
     * happened first.
     */
    private CommunityContract.CommunityPresenter presenter;
    private List<Integer> categoryIds;
    /**
     * Posts index of the row opened in the detail screen, kept so onActivityResult can pass the
     * same post to reportPost.
     */
    private int clickedPosition;

    public static LoveWallFirstFragment newInstance() {
        Bundle fragmentArgs = new Bundle();
        LoveWallFirstFragment fragment = new LoveWallFirstFragment();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_love_wall_first, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The new presenter is not stored here; the presenter field is filled only through
        // setPresenter.
        new CommunityHomePresenter(activity, api, accountService, this);
        initView();
        return root;
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(context);
        posts = new ArrayList<>();
        categoryIds = new ArrayList<>();
        // The one category id sent with every loadPosts call from this fragment.
        categoryIds.add(2);
        mXRecyclerView.setLayoutManager(layoutManager);
        adapter = new LoveWellAdapter(context, posts);
        mXRecyclerView.setAdapter(adapter);
        // The listener is set before refresh() so that this first refresh reaches this fragment.
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.refresh();
        adapter.setActionListener(this);
        adapter.setItemClickListener(this);
        cardiacAnimator = new TipPopup(context);
        danmuController = new DanmakuFeeder(context);
        mXRecyclerView.addOnScrollListener(new ScrollListener());
        editBody.addOnLayoutChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
        unbinder = null;
        presenter.onStop();
        presenter = null;
        adapter.release();
        actionTextView = null;
        cardiacAnimator = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0) {
            if (oldBottom != bottom) {
                int change = oldBottom - bottom;
                LogUtils.logDebug("布局变化" + change);
                if (Math.abs(change) >= 300) {
                    if (change < 0) {
                        setBodyVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * VISIBLE loads the stored avatar, focuses the field and toggles the keyboard; GONE hides the
     * keyboard; any other value only sets the visibility.
     */
    public void setBodyVisibility(int visibility) {
        editBody.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            Glide.with(context).load(accountService.getString("user_info_head_icon")).placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage)).error(ContextCompat.getDrawable(context, R.drawable.placeholderimage)).priority(Priority.HIGH).into(new GlideDrawableImageViewTarget(commentUserIcon) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    super.onResourceReady(resource, transition);
                    commentUserIcon.setImageDrawable(resource);
                }
            });
            mEditText.requestFocus();
            AppUtils.toggleKeyboard(mEditText.getContext(), mEditText);
        } else if (View.GONE == visibility) {
            AppUtils.hideKeyboard(mEditText.getContext(), mEditText);
        }
    }

    @OnClick({R.id.comment_love_well_send_btn})
    public void onClick(View v) {
        if (v.getId() == R.id.comment_love_well_send_btn) {
            String text = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(text) || text.equals("") || text.length() <= 0) {
                ToastUtils.showToast(context, "无评论内容");
            } else {
                presenter.publishPost(posts.get(selectedPosition).getPostId(), text, -1, "", "");
                setBodyVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoading() {
        Post post = posts.get(selectedPosition);
        if (actionType == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.love_post_cardiac_icon_scc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionTextView.setCompoundDrawables(drawable, null, null, null);
            actionTextView.setText((post.getUp() + 1) + "");
        } else if (actionType == 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_item_down_scc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionTextView.setCompoundDrawables(drawable, null, null, null);
            actionTextView.setText((post.getDown() + 1) + "");
        } else if (actionType == 2) {
            ToastUtils.showToast(context, "你已接受表白");
        } else if (actionType == 3) {
            AppUtils.showWarningDialog(activity, "你已拒绝该表白，我们将遗憾的通知对方");
        }
        presenter.reportPost(post.getPostId(), selectedPosition);
    }

    @Override
    public void hideLoading() {
        Post post = posts.get(selectedPosition);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_item_comment_scc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionTextView.setCompoundDrawables(drawable, null, null, null);
        actionTextView.setText((post.getCommentCount() + 1) + "");
        ToastUtils.showToast(context, "评论成功");
        presenter.reportPost(post.getPostId(), selectedPosition);
    }

    @Override
    public void showEmpty() {
        if (actionTextView != null) {
            Post post = posts.get(selectedPosition);
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_item_play_scc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionTextView.setCompoundDrawables(drawable, null, null, null);
            actionTextView.setText((post.getGiftCount() + 1) + "");
            ToastUtils.showToast(context, "打赏成功");
            presenter.reportPost(post.getPostId(), selectedPosition);
        }
    }

    @Override
    public void showPosts(List<Post> postList) {
        if (refreshing) {
            posts.clear();
        } else {
            pageIndex++;
        }
        posts.addAll(postList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBanner(CommunityBanner banner) {

    }

    @Override
    public void showTags(List<String> tags) {
        Collections.shuffle(tags);
        danmuController.startSending(tags);
    }

    @Override
    public void updatePost(Post post, int position) {
        adapter.updatePost(position, post);
    }

    @Override
    public void onError() {
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        pageIndex = 2;
        presenter.loadPosts(1, "", categoryIds);
        LogUtils.logDebug("刷新表白墙");
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // Sends the current page; showPosts advances it after a successful load: 2 now, 3 next
        // time. A failed load does not advance it.
        presenter.loadPosts(pageIndex, "", categoryIds);
    }

    @Override
    public void showBanners(List<CommunityBanner> banners) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void setPresenter(CommunityContract.CommunityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemViewClick(View view, int position) {
        clickedPosition = position - 1;
        Post post = posts.get(clickedPosition);
        Intent intent = new Intent(activity, PostDeatailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("post", post);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            presenter.reportPost(posts.get(clickedPosition).getPostId(), clickedPosition);
        }
    }

    @Override
    public void onMenuClick(View v, int position) {
        selectedPosition = position;
        presenter.showPostFragment(getFragmentManager(), this, posts.get(position));
    }

    @Override
    public void onPraiseClick(View v, int position) {
        Post post = posts.get(position);
        selectedPosition = position;
        if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能重复哦");
        } else if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能对该贴点赞");
        } else {
            actionType = 1;
            presenter.likePost(posts.get(position).getPostId(), 1);
            actionTextView = (TextView) v.findViewById(R.id.love_well_post_praise_btn);
            // The popup is anchored to the row's like label.
            cardiacAnimator.setDrawable(ContextCompat.getDrawable(context, R.mipmap.love_post_cardiac_icon_scc));
            cardiacAnimator.show(actionTextView);
        }
    }

    @Override
    public void onStepClick(View v, int position) {
        Post post = posts.get(position);
        if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能重复哦");
        } else if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能对该贴点踩");
        } else {
            selectedPosition = position;
            actionType = 0;
            presenter.likePost(posts.get(position).getPostId(), 0);
            actionTextView = (TextView) v.findViewById(R.id.love_well_post_step_btn);
        }
    }

    @Override
    public void onCommentClick(View v, final int position) {
        LogUtils.logDebug("评论位置" + position);
        selectedPosition = position;

        final BottomDialog dialog = BottomDialog.create(getFragmentManager());
        dialog.setViewListener(new BottomDialog.BottomDialogCallback() {
            @Override
            public void bindView(View v) {
                final TextInputEditText text = (TextInputEditText) v.findViewById(R.id.comment_love_well_edit_content);
                CircleImageView icon = (CircleImageView) v.findViewById(R.id.comment_love_well_user_icon);
                MediaUtils.loadImage(activity, accountService.getString("user_info_head_icon"), icon);
                v.findViewById(R.id.comment_love_well_send_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View empty) {
                        String content = text.getText().toString().trim();
                        if (TextUtils.isEmpty(content) || content.equals("") || content.length() <= 0) {
                            ToastUtils.showToast(context, "无评论内容");
                        } else {
                            LogUtils.logDebug(selectedPosition + "点击位置" + position);
                            presenter.publishPost(posts.get(position).getPostId(), content, -1, "", "");
                            dialog.dismiss();
                        }
                    }
                });
                text.requestFocus();
                // The keyboard toggle is queued to a later UI-thread pass instead of running while
                // the dialog view is still being bound.
                text.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.toggleKeyboard(text.getContext(), text);
                    }
                });
            }
        }).setLayoutRes(R.layout.input_comment_dialog).setDimAmount(0.1f).setTag("BottomDialog").show();

        // Stored after show() so that hideLoading redraws this row's comment label once the
        // comment is published.
        this.selectedPosition = position;
        this.actionTextView = (TextView) v.findViewById(R.id.love_well_post_comment_btn);
    }

    @Override
    public void onPlayClick(View v, final int position) {
        LogUtils.logDebug("打赏位置" + position);
        selectedPosition = position;
        actionTextView = (TextView) v.findViewById(R.id.love_well_post_play_btn);
        presenter.deletePost(posts.get(position));
    }

    @Override
    public void onAcceptClick(View v, int position) {
        selectedPosition = position;
        actionType = 2;
        presenter.likePost(posts.get(position).getPostId(), actionType);
    }

    @Override
    public void onRefuseClick(View view, int position) {
        selectedPosition = position;
        actionType = 3;
        presenter.likePost(posts.get(position).getPostId(), actionType);
    }

    @Override
    public void onNotLoveMenuClick(View v, int position) {
        selectedPosition = position;
        presenter.showPostFragment(getFragmentManager(), this, posts.get(position));
    }

    @Override
    public void onNotLoveLikeClick(View v, int position) {
        selectedPosition = position;
        Post post = posts.get(position);

        if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能重复哦");
        } else if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能对该贴点赞");
        } else {
            actionType = 1;
            presenter.likePost(posts.get(position).getPostId(), 1);
            actionTextView = (TextView) v.findViewById(R.id.release_post_like_count);
            cardiacAnimator.setDrawable(ContextCompat.getDrawable(context, R.mipmap.love_post_cardiac_icon_scc));
            cardiacAnimator.show(actionTextView);
        }
    }

    @Override
    public void onNotLoveDownClick(View v, int position) {
        Post post = posts.get(position);
        if (post.isDowned()) {
            AppUtils.showWarningDialog(activity, "已踩过该贴,不能重复哦");
        } else if (post.isUped()) {
            AppUtils.showWarningDialog(activity, "已赞过该贴,不能对该贴点踩");
        } else {
            selectedPosition = position;
            actionType = 0;
            presenter.likePost(posts.get(position).getPostId(), 0);
            actionTextView = (TextView) v.findViewById(R.id.release_post_down_count);
        }
    }

    @Override
    public void onNotLoveCommentClick(View v, final int position) {
        LogUtils.logDebug("评论位置" + position);

        final BottomDialog dialog = BottomDialog.create(getFragmentManager());
        dialog.setViewListener(new BottomDialog.BottomDialogCallback() {
            @Override
            public void bindView(View v) {
                final TextInputEditText text = (TextInputEditText) v.findViewById(R.id.comment_love_well_edit_content);
                CircleImageView icon = (CircleImageView) v.findViewById(R.id.comment_love_well_user_icon);
                MediaUtils.loadImage(activity, accountService.getString("user_info_head_icon"), icon);
                v.findViewById(R.id.comment_love_well_send_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View empty) {
                        String content = text.getText().toString().trim();
                        if (TextUtils.isEmpty(content) || content.equals("") || content.length() <= 0) {
                            ToastUtils.showToast(context, "无评论内容");
                        } else {
                            LogUtils.logDebug(selectedPosition + "点击位置" + position);
                            presenter.publishPost(posts.get(position).getPostId(), content, -1, "", "");
                            dialog.dismiss();
                        }
                    }
                });
                text.requestFocus();
                text.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.toggleKeyboard(text.getContext(), text);
                    }
                });
            }
        }).setLayoutRes(R.layout.input_comment_dialog).setDimAmount(0.1f).setTag("BottomDialog").show();

        this.selectedPosition = position;
        this.actionTextView = (TextView) v.findViewById(R.id.release_post_comment_count);
    }

    @Override
    public boolean onBackPressed() {
        if (editBody != null && editBody.getVisibility() == View.VISIBLE) {
            setBodyVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onNotLovePlayClick(View v, int position) {
        LogUtils.logDebug("打赏位置" + position);
        selectedPosition = position;
        actionTextView = (TextView) v.findViewById(R.id.release_post_paly_count);
        presenter.deletePost(posts.get(position));
    }

    /**
     * 检查可视区域内的item并且执行其弹幕动画
     */
    private void checkVisibleItems(RecyclerView recyclerView) {
        //查找可视范围内的弹幕
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Each child is tested for one of two row layouts; children with neither danmaku view
            // are skipped.
            if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.community_item_danmu) != null) {
                //可视范围内有弹幕
                LinearLayout layout = (LinearLayout) recyclerView.getChildAt(i).findViewById(R.id.community_layout_item);
                f danmu = (f) recyclerView.getChildAt(i).findViewById(R.id.community_item_danmu);
                Rect rect = new Rect();
                layout.getLocalVisibleRect(rect);
                int videoheight = layout.getHeight();
                LogUtils.logDebug("rect.top:" + rect.top + "\trect.bottom:" + rect.bottom + "\tvideoheight:" + videoheight + "=== 85% ==" + videoheight * 0.85);
                // The row must show from its top edge and show more than 85% of its height.
                // Example: height 400 gives a limit of 340, so bottom 350 passes and bottom 300
                // fails.
                if (rect.top == 0 && rect.bottom > videoheight * 0.85) {
                    //可视部分达到85%
                    //设置弹幕并开始弹幕动画
                    int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) - 1;
                    // An adapter position that does not map into posts, such as -1 for the child
                    // at position 0, ends the whole scan.
                    Post post;
                    try {
                        post = posts.get(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    LogUtils.logDebug("位置" + position);

                    if (danmu != null) {
                        // The feeder is moved only when a different row qualifies, so stopping
                        // again on the same row restarts nothing.
                        if (danmu != currentDanmu) {
                            danmuController.resume();
                            danmuController.release();
                            danmuController.setDanmakuView(danmu);
                            // Calls unlikePost with the row's post id and code 1 each time the
                            // feeder moves to a new row.
                            presenter.unlikePost(post.getPostId(), 1);
                            currentDanmu = danmu;
                        }
                    }
                    // Only the first row that qualifies is handled; the scan stops here.
                    return;
                }
            } else if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.love_well_item_danmu) != null) {
                //可视范围内有弹幕
                LinearLayout layout = (LinearLayout) recyclerView.getChildAt(i).findViewById(R.id.love_well_layout_item);
                // Same steps as above for rows built from the love_well layout ids.
                f danmu = (f) recyclerView.getChildAt(i).findViewById(R.id.love_well_item_danmu);
                Rect rect = new Rect();
                layout.getLocalVisibleRect(rect);
                int videoheight = layout.getHeight();
                LogUtils.logDebug("rect.top:" + rect.top + "\trect.bottom:" + rect.bottom + "\tvideoheight:" + videoheight + "=== 85% ==" + videoheight * 0.85);
                if (rect.top == 0 && rect.bottom > videoheight * 0.85) {
                    //可视部分达到85%
                    //设置弹幕并开始弹幕动画
                    int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) - 1;
                    Post post;
                    try {
                        post = posts.get(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    LogUtils.logDebug("位置" + position);

                    if (danmu != null) {
                        if (danmu != currentDanmu) {
                            danmuController.resume();
                            danmuController.release();
                            danmuController.setDanmakuView(danmu);
                            presenter.unlikePost(post.getPostId(), 1);
                            currentDanmu = danmu;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Attached in initView; hides the inline box while scrolling and runs the visibility check
     * once scrolling stops.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reads the state from mXRecyclerView rather than newState; any state other than idle
            // hides the inline box.
            if (mXRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                checkVisibleItems(recyclerView);
            } else if (mXRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                setBodyVisibility(View.GONE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Posts event 1001 with "b" for a downward delta and "a" for any other delta,
            // including zero.
            if (dy > 0) {
                EventBus.getDefault().postEvent(1001, "b");
            } else {
                EventBus.getDefault().postEvent(1001, "a");
            }
        }
    }
}
