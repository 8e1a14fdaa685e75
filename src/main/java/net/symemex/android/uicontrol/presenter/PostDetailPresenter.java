/*
 * Runs a post's detail screen: it sends comment, action, reply, post-loading and reward requests
 * through the download repository around ApiService calls, and hands the parsed results to the
 * PostDetailView on the main thread. Every request follows one pattern: drop excess backpressure,
 * subscribe on the io scheduler, observe on the main thread, call view.onLoading when subscribed,
 * and add the Disposable to a shared CompositeDisposable that onStop clears. A reward dialog is
 * inflated once in the constructor and its amount and title fields are bound to this class.
 * loadPost fills and shows that dialog, and the bound onClick steps the amount or sends the
 * reward. Bottom sheets offer report and delete choices for comments and report choices for posts.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.ReportActivity;
import net.symemex.android.entity.Comment;
import net.symemex.android.entity.Post;
import net.symemex.android.fragment.community.PostDetailFragment;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.PostDetailContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.dialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailPresenter implements PostDetailContract.Presenter {
 private DownloadRepository repository;
 private ApiService postApi;
 private PostDetailContract.PostDetailView view;
 private Activity activity;
 private Context context;
 private Post post;
 private BottomDialog reportDialog;
 /**
  * Holds every request subscription so onStop can cancel them together; onStop also sets it to
  * null, so a request started after onStop throws.
  */
 private CompositeDisposable disposables;
 /**
  * Reward dialog built once in the constructor and shown again by every loadPost call.
  */
 private Dialog playDialog;
 /**
  * Shows the reward amount; onClick reads it back with Integer.parseInt, so it is only ever set to
  * digits by loadPost and the add and sub buttons.
  */
 @BindView(R.id.play_dialog_number)
 TextView playNum;
 @BindView(R.id.play_dialog_title)
 TextView title;
 private Unbinder unbinder;
 /**
  * Local coin store; a successful reward lowers the stored balance by the amount sent.
  */
 private SharedPrefs coinStore;

 public PostDetailPresenter(Context context, ApiService service, SharedPrefs coinStore, PostDetailContract.PostDetailView view) {
  this.context = context;
  this.postApi = service;
  this.coinStore = coinStore;
  // The cast requires the given context to be an Activity; any other Context throws
  // ClassCastException here.
  this.activity = (Activity) this.context;
  this.view = view;
  disposables = new CompositeDisposable();
  repository = DownloadRepositoryImpl.getInstance();
  // Registers this presenter with the view before any request can report back to it.
  view.setPresenter(this);
  AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
  View layout = LayoutInflater.from(this.activity).inflate(R.layout.post_paly_diag, null, false);
  // Binds playNum, title and the four dialog button clicks from the inflated layout to this
  // presenter; loadPost and onClick depend on this having run, and onStop releases it through
  // unbinder.
  unbinder = ButterKnife.bind(this, layout);
  dialog.setView(layout);
  playDialog = dialog.create();

 }

 /**
  * 评论详情
  *
  * @param postId
  * @param pageNum
  */
 @Override
 public void likeComment(String postId, int pageNum) {
  // Requests page pageNum of the post's comments with a page size of 10.
  Disposable postDetailSubscription =
          repository.postRequestWithMessages(postApi.getPostComments(postId, pageNum, 10))
                  .onBackpressureDrop()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                   @Override
                   public void onError(Throwable e) {
                    PostDetailPresenter.this.view.onError();
                   }

                   @Override
                   public void onNext(Object t) {
                    // Only code 0 reaches showComments. Any other code, or a missing data, code or
                    // items key, leaves the view without comments; a missing key throws a
                    // JSONException that is caught below.
                    JSONObject myPostsResult = (JSONObject) t;
                    try {
                     String data = myPostsResult.getString("data");
                     int code = myPostsResult.getInt("code");
                     if (code == 0) {
                      // data arrives as a string and is parsed a second time into an object before
                      // items is read from it.
                      JSONObject object = JSONObjectInstrumentation.init(data);
                      List<Comment> posts = EntityJsonParser.parseComments(object.getJSONArray("items"));
                      LogUtils.logDebug(posts.size() + "");
                      PostDetailPresenter.this.view.showComments(posts);
                     }
                    } catch (JSONException e) {
                     e.printStackTrace();
                    }
                   }

                   @Override
                   public void onComplete() {
                    // Completion also calls view.onError, so the view gets that callback after a
                    // successful response as well as after a failure.
                    PostDetailPresenter.this.view.onError();
                   }

                   @Override
                   protected void onStart() {
                    super.onStart();
                    // Asks upstream for 128 items at once; with onBackpressureDrop, items beyond
                    // the outstanding demand are discarded rather than buffered.
                    request(128);
                    PostDetailPresenter.this.view.onLoading();
                   }
                  });
  disposables.add(postDetailSubscription);
 }

 @Override
 public void deleteComment(final String commentId, int type) {
  // Sends actionComment with the comment id and type. On code 0 the view's showError callback
  // runs; any other code shows the server's data text in a warning dialog.
  Disposable subscribe = repository.postRequestWithMessages(postApi.actionComment(commentId, type)).
          onBackpressureDrop().
          subscribeOn(Schedulers.io()).
          observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
   @Override
   public void onError(Throwable e) {
    PostDetailPresenter.this.view.onError();
    // A network failure shows a fixed warning dialog as well as calling view.onError.
    AppUtils.showWarningDialog(activity,"当前网络不佳,操作失败");
   }

   @Override
   public void onNext(Object t) {
    JSONObject jsonObject = (JSONObject) t;
    try {
     int code = jsonObject.getInt("code");
     String msg = jsonObject.getString("data");
     if (code == 0) {
      PostDetailPresenter.this.view.showError();
     } else {
      AppUtils.showWarningDialog(activity, msg);
     }
    } catch (JSONException e) {
     e.printStackTrace();
    }

   }

   @Override
   public void onComplete() {
    PostDetailPresenter.this.view.onError();
   }

   @Override
   protected void onStart() {
    super.onStart();
    request(128L);
    PostDetailPresenter.this.view.onLoading();
   }
  });
  disposables.add(subscribe);
 }


 @Override
 public void unlikeComment(final String commentId, int type) {
  // Same flow as deleteComment, but the request goes through postAction and success calls
  // view.hideLoading.
  Disposable subscribe = repository.postRequestWithMessages(postApi.postAction(commentId, type)).
          onBackpressureDrop().
          subscribeOn(Schedulers.io()).
          observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
   @Override
   public void onError(Throwable e) {
    PostDetailPresenter.this.view.onError();
    AppUtils.showWarningDialog(activity,"当前网络不佳,操作失败");
   }

   @Override
   public void onNext(Object t) {
    JSONObject jsonObject = (JSONObject) t;
    try {
     int code = jsonObject.getInt("code");
     String msg = jsonObject.getString("data");
     if (code == 0) {
      PostDetailPresenter.this.view.hideLoading();
     } else {
      AppUtils.showWarningDialog(activity, msg);
     }
    } catch (JSONException e) {
     e.printStackTrace();
    }

   }

   @Override
   public void onComplete() {
    PostDetailPresenter.this.view.onError();
   }

   @Override
   protected void onStart() {
    super.onStart();
    request(128L);
    PostDetailPresenter.this.view.onLoading();
   }
  });
  disposables.add(subscribe);
 }

 @Override
 public void postComment(String postId, String refId, int toUserId, String hide, String photoPath) {

  // Posts a reply built from the post id, referenced id, target user, hide text and photo path.
  // Success calls view.showLoading, and a non-zero code shows the server's data text.
  Disposable subscribe = repository.postRequestWithMessages(postApi.replyPost(postId, refId, toUserId, hide, photoPath))
          .onBackpressureDrop()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
           @Override
           public void onError(Throwable e) {
            PostDetailPresenter.this.view.onError();
            AppUtils.showWarningDialog(activity,"当前网络不佳,操作失败");
           }

           @Override
           public void onNext(Object t) {
            JSONObject jsonObject = (JSONObject) t;
            try {
             int code = jsonObject.getInt("code");
             String msg = jsonObject.getString("data");
             if (code == 0) {
              PostDetailPresenter.this.view.showLoading();
             } else {
              AppUtils.showWarningDialog(activity, msg);
             }
            } catch (JSONException e) {
             e.printStackTrace();
            }

           }

           @Override
           public void onComplete() {
            PostDetailPresenter.this.view.onError();
           }

           @Override
           protected void onStart() {
            super.onStart();
            request(128L);
            PostDetailPresenter.this.view.onLoading();
           }
          });
  disposables.add(subscribe);
 }

 @Override
 public void replyComment(final FragmentManager manager, final PostDetailFragment fragment, final int position, final Comment comment) {
  // Each call creates a new bottom sheet and stores it in reportDialog, replacing any sheet from
  // an earlier call; the click listeners dismiss whichever sheet the field holds when they run.
  reportDialog = BottomDialog.create(manager);
  reportDialog.setViewListener(new BottomDialog.BottomDialogCallback() {
   @Override
   public void bindView(View view) {
    // Sets the sheet background alpha to 232 out of 255, so the background stays slightly
    // see-through.
    view.getBackground().setAlpha(232);
    RoundButton dele = (RoundButton) view.findViewById(R.id.dialog_rely_btn);

    //举报
    View rely = view.findViewById(R.id.report_determine);
    rely.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
      Intent intent = new Intent(fragment.getActivity(), ReportActivity.class);
      // The comment's id goes under the postId extra with type 1; openPostDetail puts a post id
      // under the same key with type 0.
      intent.putExtra("postId", comment.getId());
      intent.putExtra("type", 1);
      fragment.startActivity(intent);
      reportDialog.dismiss();
     }
    });
    //取消
    View cancel = view.findViewById(R.id.report_cancel);
    cancel.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
      reportDialog.dismiss();
     }
    });
    // Only the comment sheet shows and wires the delete button; pressing it passes the comment's
    // list position to view.showCommentCount.
    dele.setVisibility(View.VISIBLE);
    dele.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
      PostDetailPresenter.this.view.showCommentCount(position);
      reportDialog.dismiss();
     }
    });
   }
  }).setLayoutRes(R.layout.report_diage)
          .setDimAmount(0.6f)
          .setTag("BottomDialog")
          .show();
 }

 @Override
 public void openPostDetail(final FragmentManager manager, final PostDetailFragment fragment, final Post post) {
  // Builds the post version of the report sheet, with report and cancel choices only.
  reportDialog = BottomDialog.create(manager);
  reportDialog.setViewListener(new BottomDialog.BottomDialogCallback() {
   @Override
   public void bindView(View view) {
    view.getBackground().setAlpha(232);
    //举报
    View rely = view.findViewById(R.id.report_determine);
    rely.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
      Intent intent = new Intent(fragment.getActivity(), ReportActivity.class);
      intent.putExtra("postId", post.getPostId());
      intent.putExtra("type", 0);
      fragment.startActivity(intent);
      reportDialog.dismiss();
     }
    });
    //取消
    View cancel = view.findViewById(R.id.report_cancel);
    cancel.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
      reportDialog.dismiss();
     }
    });
   }
  }).setLayoutRes(R.layout.report_diage)
          .setDimAmount(0.6f)
          .setTag("BottomDialog")
          .show();
 }


 @Override
 public void onStop() {
  // Clearing disposes every pending request, so none of their callbacks run after view is set to
  // null. After this, the request methods and loadPost must not be called, because repository,
  // view, playDialog and the bound fields are null.
  disposables.clear();
  disposables = null;
  repository = null;
  view = null;
  reportDialog = null;
  if (unbinder != null) {
   // Unbinding nulls playNum and title and removes the dialog button listeners.
   unbinder.unbind();
  }
  unbinder = null;
  playDialog = null;
 }

 @Override
 public void reportComment(String postId, final int position) {
  // Calls removeItem with the given id. On code 0 it rebuilds a full Post from the data string and
  // passes it, with position, to view.showPostState.
  Disposable binary = repository.postRequestWithMessages(postApi.removeItem(postId))
          .onBackpressureDrop()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
           @Override
           public void onError(Throwable e) {
            PostDetailPresenter.this.view.onError();
           }

           @Override
           public void onNext(Object t) {
            JSONObject object = (JSONObject) t;
            try {
             String data = object.getString("data");
             int code = object.getInt("code");
             if (code == 0) {
              JSONObject object1 = JSONObjectInstrumentation.init(data);
              Post post = new Post();
              // Every field is read with a strict getter, so a single missing key or wrong type
              // throws a JSONException, caught below, and the view receives nothing.
              post.setPostId(object1.getString("id"));
              post.setUserSymemexNo(object1.getString("userSymemexNo"));
              post.setUserHead(object1.getString("userHead"));
              post.setUserId(object1.getString("userId"));
              post.setUserNickName(object1.getString("userNickName"));
              post.setType(object1.getInt("type"));
              post.setUp(object1.getInt("up"));
              post.setDown(object1.getInt("down"));
              post.setCommentCount(object1.getInt("commentCount"));
              post.setGiftCount(object1.getInt("rewardCount"));
              post.setContent(object1.getString("content"));
              post.setUped(object1.getBoolean("uped"));
              post.setDowned(object1.getBoolean("downed"));
              post.setRewarded(object1.getBoolean("rewarded"));
              LogUtils.logDebug(object1.getInt("sayed") + "");
              post.setSayed(object1.getInt("sayed"));
              post.setTopicId(object1.getString("topicId"));
              post.setTopicContent(object1.getString("topicContent"));
              post.setStatus(object1.getInt("status"));
              post.setCommented(object1.getBoolean("commented"));
              post.setHideContent(object1.getString("hideContent"));
              post.setPublishTime(object1.getLong("publishTime"));
              post.setRewardCoins(object1.getInt("rewardCoins"));
              /**
               * 处理图片
               */
              JSONArray imgs = object1.getJSONArray("imgs");
              List<String> normalUrl = new ArrayList<>();
              List<String> hideUrl = new ArrayList<>();
              JSONObject imgObj = null;
              // Images are split by their hide flag; for example, [{url a, hide false}, {url b,
              // hide true}] gives imgs [a] and hideImgs [b].
              for (int i = 0; i < imgs.length(); i++) {
               imgObj = imgs.getJSONObject(i);
               if (imgObj.getBoolean("hide")) {
                hideUrl.add(imgObj.getString("url"));
               } else {
                normalUrl.add(imgObj.getString("url"));
               }
              }
              post.setImgs(normalUrl);
              post.setHideImgs(hideUrl);

              /**
               * 处理评论
               */
              JSONArray comments = JSONArrayInstrumentation.init(object1.getString("comments"));
              List<Comment> comms = new ArrayList<>();
              Gson gson = new Gson();
              Comment comment = null;
              for (int i = 0; i < comments.length(); i++) {
               JSONObject jsonObject = comments.getJSONObject(i);
               String jsonOb;
               if (!(jsonObject instanceof JSONObject)) {
                jsonOb = jsonObject.toString();
               } else {
                jsonOb = JSONObjectInstrumentation.toString((JSONObject) jsonObject);
               }
               comment = !(gson instanceof Gson) ? gson.fromJson(jsonOb, Comment.class) : GsonInstrumentation.fromJson((Gson) gson, jsonOb, Comment.class);
               comms.add(comment);
              }
              post.setComments(comms);
              PostDetailPresenter.this.view.showPostState(post, position);
             }
            } catch (JSONException e) {
             e.printStackTrace();
            }
           }

           @Override
           public void onComplete() {
            PostDetailPresenter.this.view.onError();
           }

           @Override
           protected void onStart() {
            super.onStart();
            request(128L);
            PostDetailPresenter.this.view.onLoading();
           }
          });
  disposables.add(binary);
 }


 @Override
 public void onStart() {

 }

 @Override
 public void loadPost(Post data) {
  // Stores the post for onClick, then sets the starting amount: a type 4 post starts at its
  // rewardCoins, for example 30, and any other type starts at 10. This needs the constructor's
  // binding, because title and playNum come from it.
  post = data;
  title.setText(data.getUserNickName() + "");
  if (data.getType() == 4) {
   playNum.setText(data.getRewardCoins() + "");
  } else {
   playNum.setText(10 + "");
  }
  playDialog.show();
 }

 @OnClick({R.id.play_dialog_confirm_btn, R.id.play_dialog_cancel_btn, R.id.play_dialog_add, R.id.play_dialog_sub})
 public void onClick(View view) {
  // Step offsets for the add and sub buttons; each click moves the shown amount by exactly 10.
  int sub = 0;
  int add = 0;
  switch (view.getId()) {
   case R.id.play_dialog_confirm_btn:
//    打赏
   String temp = playNum.getText().toString().trim();
   // An empty amount is rejected before parseInt, which would otherwise throw
   // NumberFormatException.
   if (temp.length() == 0) {
    ToastUtils.showToast(context, "");
    return;
   }
   final int amount = Integer.parseInt(temp);

   if (amount == 0) {
    ToastUtils.showToast(context, "打赏额必须大于0");
    return;
   }
   // For type 4 posts the amount may not be below rewardCoins; with rewardCoins 30, an amount of
   // 20 is refused and the minimum is shown.
   if (post.getType() == 4) {
    if (post.getRewardCoins() > amount) {
     ToastUtils.showToast(context, post.getRewardCoins() + "");
     return;
    }
   }

   // The dialog closes before the request is sent, and nothing here reopens it if the request
   // fails.
   playDialog.dismiss();

   Disposable subscription = repository.postRequestWithMessages(postApi.rewardPost(
           post.getPostId(), Integer.parseInt(playNum.getText().toString().trim())
   )).onBackpressureDrop().
           subscribeOn(Schedulers.io()).
           observeOn(AndroidSchedulers.mainThread()).
           subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
            @Override
            public void onError(Throwable e) {
             PostDetailPresenter.this.view.onError();
            }

            @Override
            public void onNext(Object t) {
             JSONObject token = (JSONObject) t;
             try {
              String data = token.getString("data");
              int code = token.getInt("code");
              // On success the stored balance drops by the amount captured before the dialog
              // closed; for example, 100 minus 30 leaves 70.
              if (code == 0) {
               PostDetailPresenter.this.view.showEmpty();
               int cu = coinStore.getInt("", 0);
               coinStore.putInt("", cu - amount);
              } else if (code == 5004) {
               //                                    余额不足
               ToastUtils.showToast(activity, "布咖币不够了");
              } else {
               ToastUtils.showToast(activity, "");
              }
             } catch (JSONException e) {
              e.printStackTrace();
             }
            }

            @Override
            public void onComplete() {
             PostDetailPresenter.this.view.onError();
            }

            @Override
            protected void onStart() {
             super.onStart();
             request(128L);
             PostDetailPresenter.this.view.onLoading();
            }
           });
   disposables.add(subscription);
   LogUtils.logDebug(Integer.parseInt(playNum.getText().toString().trim()) + "" + post.getPostId());
   break;

  case R.id.play_dialog_cancel_btn:
   playDialog.dismiss();
   break;
  case R.id.play_dialog_add:
   int num = Integer.parseInt(playNum.getText().toString().trim());
   // The cap stops a click only when the shown value equals 99999. Otherwise 10 is added, so 20
   // becomes 30.
   if (num == 99999) {
    ToastUtils.showToast(activity, "超过最大限制");
    return;
   }
   add += 10;
   playNum.setText((num + add) + "");
   break;
  case R.id.play_dialog_sub:
   num = Integer.parseInt(playNum.getText().toString().trim());
   // Sub stops at the minimum for the post type. For type 4 with rewardCoins 30, 40 drops to 30
   // and a further click at 30 is refused. Other types stop at 10, so 20 drops to 10 and a click
   // at 10 is refused.
   if (post.getType() == 4) {
    if (num <= post.getRewardCoins()) {
     ToastUtils.showToast(activity, post.getRewardCoins() + "");
     return;
    }
    sub -= 10;
    playNum.setText((num + sub) + "");
   } else {
    if (num <= 10) {
     ToastUtils.showToast(activity, "低于最小限制");
     return;
    }
    sub -= 10;
    playNum.setText((num + sub) + "");
   }
   break;
  default:
   break;
 }


 }

}
