/*
 * Shows one community post with its comment list and a bottom bar for like, down, gift and writing
 * comments. onCreateView binds the views, builds a PostDetailPresenter and either takes the Post
 * from the activity's intent extras or requests it by id, then initViews sets up the list. User
 * actions go to the presenter, and the view callbacks (showComments, showPostState, hideLoading,
 * showError, showEmpty) update the screen. actionType is set before each request so the shared
 * callbacks know which button the result belongs to. pageNum and isRefresh decide whether incoming
 * comments replace or extend the list.
 */
package net.symemex.android.fragment.community;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.PostDetailAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Comment;
import net.symemex.android.entity.Post;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.PostDetailContract;
import net.symemex.android.uicontrol.presenter.PostDetailPresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.c.TipPopup;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class PostDetailFragment extends BaseFragment implements
    View.OnLayoutChangeListener, PostDetailAdapter.PostActionListener, ItemClickListener,
    PostDetailContract.PostDetailView, XRecyclerView.LoadingListener {

  @BindView(R.id.post_detail_recycler) XRecyclerView xRecyclerView;

  @BindView(R.id.community__post_detail_toolbars) Toolbar mToolbar;

  @BindView(R.id.post_detail_like_btn) TextView likeBtn;

  @BindView(R.id.post_detail_play_btn) TextView paltBtn;

  /**
   * The bottom comment input panel; onBackPressed and onLayoutChange both act on its visibility.
   */
  @BindView(R.id.post_detail_comment_layout) LinearLayout commentBoby;

  @BindView(R.id.post_detail_push_user_icon) CircleImageView pushIcon;

  @BindView(R.id.post_detail_push_content) TextInputEditText mEditText;

  @BindView(R.id.post_detail_down_btn) TextView downBtn;

  @BindView(R.id.post_detail_comment_btn) TextView commentBtn;

  /**
   * These three views exist only when the post's type is 4 and the secret head was inflated;
   * showEmpty touches them only in that case.
   */
  private LinearLayout hideBodyLayout;

  private FrameLayout secretShowButton;

  private TextView secretHideContent;

  private Unbinder unbinder;

  /**
   * Next comment page to request on load more; it starts at 2 because bindPostHead and showLoading
   * already request page 1.
   */
  private int pageNum = 2;
  /**
   * Index into comments of the comment being answered, read on send only while isReplying is true.
   */
  private int replyPosition;
  // 1 = like, 0 = down, 2 and 3 = head menu actions
  private int actionType;

  /**
   * When true, the next non-empty showComments replaces the list; onLoadMore clears it and
   * showLoading sets it again.
   */
  private boolean isRefresh = true;
  private boolean isReplying = false;
  /**
   * False while the list holds only the blank placeholder Comment, so a row tap opens a new
   * comment instead of a reply.
   */
  private boolean hasComments = false;

  private LoginDialog loadingDialog;

  private Post post;
  private PostDetailContract.Presenter presenter;
  private PostDetailAdapter adapter;
  private List<Comment> comments;
  private TipPopup likeAnimator;

  /**
   * Counter view inside the tapped comment row, set by onLike or onDislike and written by
   * showError.
   */
  private TextView commentActionView;

  private View headView;

  /**
   * Builds the list header from the post, fills the three counters, swaps in the highlighted icons
   * for states already set, and requests comment page 1. Type 4 posts get the secret head, whose
   * show button calls presenter.loadPost, and the comment button is hidden. It runs again from
   * showPostState, so the header is re-inflated each time.
   */
  private void bindPostHead(final Post post) {
    if (post.getType() == 4) {
      commentBtn.setVisibility(View.GONE);
      headView = LayoutInflater.from(context).inflate(R.layout.post_detail_secret_head,
          new FrameLayout(context), false);
      adapter.setLoveHeader(headView, post);
      secretShowButton = (FrameLayout) headView.findViewById(R.id.post_detail_secret_is_show_btn);
      secretHideContent = (TextView) headView.findViewById(R.id.post_detail_secret_hide_content);
      hideBodyLayout = (LinearLayout) headView.findViewById(R.id.post_detail_hide_body);
      secretShowButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          presenter.loadPost(post);
        }
      });
    } else {
      headView =
          LayoutInflater.from(context).inflate(R.layout.post_detail_head, new FrameLayout(context),
              false);
      adapter.setHeader(headView, post);
    }
    likeBtn.setText(post.getUp() + "");
    downBtn.setText(post.getDown() + "");
    paltBtn.setText(post.getGiftCount() + "");

    if (post.isUped()) {
      Drawable dbl = ContextCompat.getDrawable(context, R.mipmap.post_item_like_scc);
      // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are set
      // from its minimum size first.
      dbl.setBounds(0, 0, dbl.getMinimumWidth(), dbl.getMinimumHeight());
      likeBtn.setCompoundDrawables(dbl, null, null, null);
    }

    if (post.isDowned()) {
      Drawable dbd = ContextCompat.getDrawable(context, R.mipmap.post_item_down_scc);
      dbd.setBounds(0, 0, dbd.getMinimumWidth(), dbd.getMinimumHeight());
      downBtn.setCompoundDrawables(dbd, null, null, null);
    }

    if (post.isRewarded()) {
      Drawable dbdd = ContextCompat.getDrawable(context, R.mipmap.post_item_play_scc);
      dbdd.setBounds(0, 0, dbdd.getMinimumWidth(), dbdd.getMinimumHeight());
      paltBtn.setCompoundDrawables(dbdd, null, null, null);
      LogUtils.logDebug(post.isRewarded() + "");
    }

    // Page 1 is requested here, which is why pageNum starts at 2 for the first load more.
    presenter.likeComment(post.getPostId(), 1);
  }

  /**
   * The bundle stays empty; the fragment reads its input from the host activity's intent extras
   * instead.
   */
  public static PostDetailFragment newInstance() {
    final Bundle args = new Bundle();
    final PostDetailFragment fragment = new PostDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The header is bound only if post is already known (type 1 extras); otherwise showPostState
   * binds it later. Pull to refresh is turned off, so only load more drives paging.
   */
  private void initViews() {
    likeAnimator = new TipPopup(context);
    comments = new ArrayList<Comment>();
    LinearLayoutManager linp = new LinearLayoutManager(activity);
    linp.setOrientation(LinearLayoutManager.VERTICAL);
    xRecyclerView.setLayoutManager(linp);
    adapter = new PostDetailAdapter(context, comments);
    if (post != null) bindPostHead(post);
    xRecyclerView.setAdapter(adapter);
    commentBoby.addOnLayoutChangeListener(this);
    xRecyclerView.setLoadingListener(this);
    xRecyclerView.setPullRefreshEnabled(false);
    adapter.setPostActionListener(this);
    adapter.setOnItemClickListener(this);
  }

  public void onPostDetailReady() {
  }

  /**
   * VISIBLE loads the current user's icon from the stored preference into pushIcon, focuses the
   * editor and toggles the keyboard; GONE hides the keyboard; any other value only changes
   * visibility.
   */
  public void setCommentLayoutVisible(int visibile) {
    commentBoby.setVisibility(visibile);
    if (visibile == View.VISIBLE) {
      String iconString = prefsHelper.getString("user_info_head_icon");
      Glide.with(context)
          .load(iconString)
          .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
          .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
          .priority(Priority.HIGH)
          .into(new GlideDrawableImageViewTarget(pushIcon) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
              super.onResourceReady(resource, animation);
              pushIcon.setImageDrawable(resource);
            }
          });
      mEditText.requestFocus();
      AppUtils.toggleKeyboard(mEditText.getContext(), mEditText);
    } else if (View.GONE == visibile) {
      AppUtils.hideKeyboard(mEditText.getContext(), mEditText);
    }
  }

  /**
   * actionType 1 and the row's like counter are stored first, because showError reads both to
   * update that row.
   */
  @Override public void onLike(View view, int position) {
    actionType = 1;
    commentActionView = (TextView) view.findViewById(R.id.post_detail_comment_like);
    presenter.deleteComment(comments.get(position).getId(), 1);
  }

  /**
   * Non-empty results replace the list on refresh and are appended otherwise. An empty refresh
   * leaves one blank Comment so the adapter still has a row, with comments hidden. An empty load
   * more changes nothing: with 3 comments shown, 3 remain.
   */
  @Override public void showComments(List<Comment> cs) {
    if (cs.size() > 0) {
      hasComments = true;
      adapter.setCommentVisible(true);
      if (isRefresh) {
        comments.clear();
        comments.addAll(cs);
      } else {
        comments.addAll(cs);
      }
      adapter.notifyDataSetChanged();
    } else if (isRefresh) {
      hasComments = false;
      comments.clear();
      adapter.setCommentVisible(false);
      comments.add(new Comment());
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * A zero commentCount only updates the adapter's post; otherwise the post is stored and the
   * header rebuilt, which also requests page 1 again.
   */
  @Override public void showPostState(Post pt, int commentCount) {
    if (commentCount == 0) {
      adapter.updatePost(pt);
    } else {
      this.post = pt;
      bindPostHead(pt);
      LogUtils.logDebug(pt.toString() + "");
    }
  }

  @Override public void setPresenter(PostDetailContract.Presenter presenter) {
    this.presenter = presenter;
  }

  /**
   * count is used as an index into comments, so it must be below comments.size(); the hint shows
   * that comment's nickname.
   */
  @Override public void showCommentCount(int count) {
    isReplying = true;
    replyPosition = count;
    setCommentLayoutVisible(View.VISIBLE);
    mEditText.setHint(comments.get(count).getUserNickName() + "");
  }

  @Override public void onDislike(View view, int position) {
    actionType = 0;
    commentActionView = (TextView) view.findViewById(R.id.post_detail_comment_down);
    presenter.deleteComment(comments.get(position).getId(), 0);
  }

  /**
   * actionType 2 makes hideLoading reload the post with reportComment(postId, 0).
   */
  @Override public void onAccept(View view, int position) {
    actionType = 2;
    presenter.unlikeComment(post.getPostId(), actionType);
  }

  @Override public void onReject(View view, int position) {
    actionType = 3;
    presenter.unlikeComment(post.getPostId(), actionType);
  }

  /**
   * A first back press only closes an open comment panel and consumes the event; otherwise a
   * RESULT_OK bundle with deviceCount 1 is set and the base class decides.
   */
  @Override public boolean onBackPressed() {
    boolean isBackposible;
    if (commentBoby != null && commentBoby.getVisibility() == View.VISIBLE) {
      setCommentLayoutVisible(View.GONE);
      isBackposible = true;
    } else {
      Bundle bd = new Bundle();
      bd.putInt("deviceCount", 1);
      setFragmentResult(Activity.RESULT_OK, bd);
      isBackposible = super.onBackPressed();
    }
    return isBackposible;
  }

  @Override public void onLoading() {
  }

  /**
   * Dismisses the dialog shown for type 2 extras and stops the load more spinner.
   */
  @Override public void onError() {
    if (loadingDialog != null) loadingDialog.dismiss();
    xRecyclerView.loadMoreComplete();
  }

  /**
   * With real comments the tapped comment goes to presenter.replyComment; with only the
   * placeholder row a fresh top-level comment is opened.
   */
  @Override public void onItemViewClick(View view, int position) {
    if (hasComments) {
      presenter.replyComment(getFragmentManager(), this, position, comments.get(position));
    } else {
      isReplying = false;
      mEditText.setHint("");
      setCommentLayoutVisible(View.VISIBLE);
    }
  }

  @Override public void onRefresh() {
  }

  @Override public void onLoadMore() {
    isRefresh = false;
    // The current pageNum is sent and then increased: the first call asks for page 2, the next for
    // page 3.
    presenter.likeComment(post.getPostId(), pageNum++);
  }

  /**
   * All six bound buttons share this handler and branch on the view id.
   */
  @OnClick({
      R.id.community__post_detail_menu, R.id.post_detail_comment_btn, R.id.post_detail_like_btn,
      R.id.post_detail_down_btn, R.id.post_detail_play_btn, R.id.post_detail_push_send_btn
  }) public void onClick(View v) {
    if (v.getId() == R.id.community__post_detail_menu) {
      presenter.openPostDetail(getFragmentManager(), this, post);
    } else if (v.getId() == R.id.post_detail_comment_btn) {
      isReplying = false;
      mEditText.setHint("");
      setCommentLayoutVisible(View.VISIBLE);
    } else if (v.getId() == R.id.post_detail_like_btn) {
      // A post can hold either a like or a down, not both, so an existing state of either kind
      // blocks a new like with a warning.
      if (post.isUped()) {
        AppUtils.showWarningDialog(activity, "已赞过该贴,不能重复哦");
      } else if (post.isDowned()) {
        AppUtils.showWarningDialog(activity, "已踩过该贴,不能对该贴点赞");
      } else {
        actionType = 1;
        presenter.unlikeComment(post.getPostId(), 1);
        // The like animation plays right away, without waiting for the request's result.
        likeAnimator.setDrawable(ContextCompat.getDrawable(context, R.mipmap.post_item_like_scc));
        likeAnimator.show(likeBtn);
      }
    } else if (v.getId() == R.id.post_detail_down_btn) {
      if (post.isDowned()) {
        AppUtils.showWarningDialog(activity, "已踩过该贴,不能重复哦");
      } else if (post.isUped()) {
        AppUtils.showWarningDialog(activity, "已赞过该贴,不能对该贴点踩");
      } else {
        actionType = 0;
        presenter.unlikeComment(post.getPostId(), 0);
      }
    } else if (v.getId() == R.id.post_detail_play_btn) {
      presenter.loadPost(post);
      LogUtils.logDebug("");
    } else if (v.getId() == R.id.post_detail_push_send_btn) {
      String viewStr = mEditText.getText().toString().trim();
      // The text is trimmed first, so input of only spaces is rejected with a toast.
      if (TextUtils.isEmpty(viewStr) || viewStr.equals("") || viewStr.length() <= 0) {
        ToastUtils.show(context, "请输入发送内容");
        return;
      }
      // A reply passes the target comment's floor, user id and nickname; a new comment passes
      // floor 0 and empty strings.
      if (isReplying) {
        presenter.postComment(post.getPostId(), viewStr, comments.get(replyPosition).getFloor(),
            comments.get(replyPosition).getUserId(), comments.get(replyPosition).getUserNickName());
      } else {
        presenter.postComment(post.getPostId(), viewStr, 0, "", "");
      }
      setCommentLayoutVisible(View.GONE);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_post_detail, container, false);
    unbinder = ButterKnife.bind(this, view);
    // The instance is not kept here; the presenter field is assigned only through setPresenter,
    // and the type 2 branch below already uses it.
    new PostDetailPresenter(context, repository, prefsHelper, this);
    loadingDialog = new LoginDialog(context);
    Bundle dataSource = activity.getIntent().getExtras();
    // Type 1 carries a serialized Post; type 2 carries only postId, so the dialog is shown and the
    // post is requested with reportComment(postId, -1). Any other type leaves post null, so no
    // header is bound.
    int type = dataSource.getInt("type");
    if (type == 1) {
      post = (Post) dataSource.getSerializable("post");
    } else if (type == 2) {
      loadingDialog.show();
      final String postId = dataSource.getString("postId");
      presenter.reportComment(postId, -1);
    }
    setToolbar(mToolbar);
    initViews();
    return view;
  }

  /**
   * Views are unbound first, and presenter.onStop runs before the presenter field is cleared.
   */
  @Override public void onDestroy() {
    unbinder.unbind();
    unbinder = null;
    post = null;
    comments = null;
    presenter.onStop();
    presenter = null;
    likeAnimator = null;
    headView = null;
    adapter.clear();
    super.onDestroy();
  }

  /**
   * Watches the comment panel's bottom edge; oldBottom 0 is the first layout and is skipped. my =
   * oldBottom - bottom, so old 1200 and new 1800 give -600, the panel moved down by 300 or more
   * and is hidden. Smaller shifts or upward moves are ignored.
   */
  @Override public void onLayoutChange(View view, int left, int top, int right, int bottom,
      int oldLeft, int oldTop, int oldRight, int oldBottom) {
    if (oldBottom != 0 && oldBottom != bottom) {
      int my = oldBottom - bottom;
      if (Math.abs(my) >= 300) {
        if (my < 0) { //软键盘关闭
          setCommentLayoutVisible(View.GONE);
        }
      }
    }
  }

  /**
   * Resets paging so the reloaded page 1 replaces the list instead of being appended.
   */
  @Override public void showLoading() {
    ToastUtils.show(context, "");
    isRefresh = true;
    pageNum = 2;
    presenter.likeComment(post.getPostId(), 1);
  }

  /**
   * The branch comes from actionType: 1 marks the like button and shows post.getUp() + 1; 2 or 3
   * reload the post; 0 and any other value mark the down button with post.getDown() + 1. The post
   * object itself is not changed, so the shown number is one above the stored one.
   */
  @Override public void hideLoading() {
    if (actionType == 1) {
      Drawable dbl = ContextCompat.getDrawable(context, R.mipmap.post_item_like_scc);
      dbl.setBounds(0, 0, dbl.getMinimumWidth(), dbl.getMinimumHeight());
      likeBtn.setCompoundDrawables(dbl, null, null, null);
      likeBtn.setText((post.getUp() + 1) + "");
    } else if (actionType == 2
        || actionType == 3) {
      presenter.reportComment(post.getPostId(), 0);
    } else {
      Drawable dbd = ContextCompat.getDrawable(context, R.mipmap.post_item_down_scc);
      dbd.setBounds(0, 0, dbd.getMinimumWidth(), dbd.getMinimumHeight());
      downBtn.setCompoundDrawables(dbd, null, null, null);
      downBtn.setText((post.getDown() + 1) + "");
    }
  }

  /**
   * The row counter text is parsed as an int and increased by one, so it must hold digits and
   * commentActionView must have been set by onLike or onDislike.
   */
  @Override public void showError() {
    if (actionType == 1) {
      Drawable dbl = ContextCompat.getDrawable(context, R.mipmap.post_item_like_scc);
      dbl.setBounds(0, 0, dbl.getMinimumWidth(), dbl.getMinimumHeight());
      commentActionView.setCompoundDrawables(dbl, null, null, null);
      commentActionView.setText((Integer.parseInt(commentActionView.getText().toString()) + 1) + "");
    } else {
      Drawable dbd = ContextCompat.getDrawable(context, R.mipmap.post_item_down_scc);
      dbd.setBounds(0, 0, dbd.getMinimumWidth(), dbd.getMinimumHeight());
      commentActionView.setCompoundDrawables(dbd, null, null, null);
      commentActionView.setText((Integer.parseInt(commentActionView.getText().toString()) + 1) + "");
    }
  }

  /**
   * For type 4 posts the hidden body is revealed and its show button removed; every post then gets
   * the gift icon and a gift count one above the stored one.
   */
  @Override public void showEmpty() {
    if (post.getType() == 4) {
      secretShowButton.setVisibility(View.GONE);
      hideBodyLayout.setVisibility(View.VISIBLE);
    }
    Drawable dbdd = ContextCompat.getDrawable(context, R.mipmap.post_item_play_scc);
    dbdd.setBounds(0, 0, dbdd.getMinimumWidth(), dbdd.getMinimumHeight());
    paltBtn.setCompoundDrawables(dbdd, null, null, null);
    paltBtn.setText((post.getGiftCount() + 1) + "");
    ToastUtils.show(activity, "");
  }
}
