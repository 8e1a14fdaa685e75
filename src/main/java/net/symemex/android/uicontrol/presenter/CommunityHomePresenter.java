/*
 * Presents the community screen. Each request method wraps an ApiService call in
 * DownloadRepository.postRequestWithMessages, runs it on the IO scheduler, receives the JSON reply
 * on the Android main thread and pushes the parsed result to the CommunityView. Every reply is
 * read as an int code plus a data field, and code 0 is the success branch in each handler. All
 * subscriptions go into one CompositeDisposable, which onStop clears before dropping the view, the
 * repository and the dialogs, so the instance is not meant to be used after onStop. A reward
 * dialog is inflated and bound once in the constructor; deletePost fills and opens it, and onClick
 * handles its four buttons using the post that deletePost saved.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.ReportActivity;
import net.symemex.android.entity.Comment;
import net.symemex.android.entity.CommunityBanner;
import net.symemex.android.entity.Post;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.CommunityContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityHomePresenter implements CommunityContract.CommunityPresenter {
    private Activity activity;
    private ApiService api;
    private CommunityContract.CommunityView view;
    /**
     * Collects every request subscription so that onStop can dispose the pending ones together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Source of the request Flowables; it is set to null in onStop, after which no request method
     * can run.
     */
    private DownloadRepository request;
    /**
     * Key-value store whose int entry is lowered by the reward amount after a successful reward
     * request.
     */
    private SharedPrefs coinStore;
    /**
     * Report sheet created in showPostFragment; its click handlers dismiss it through this field.
     */
    private BottomDialog bottomDialog;
    /**
     * Reward dialog built once in the constructor and reused for every deletePost call.
     */
    private Dialog playDialog;
    /**
     * Post from the latest deletePost call. onClick reads its id, type and reward coins, so the
     * dialog buttons assume deletePost has run first.
     */
    private Post post;

    /**
     * Filled in by ButterKnife from the dialog layout during the constructor, and set back to null
     * by unbind in onStop.
     */
    @BindView(R.id.play_dialog_number)
    EditText playNum;
    @BindView(R.id.play_dialog_title)
    TextView title;
    /**
     * Handle returned by ButterKnife.bind. Unbinding it clears playNum and title and removes the
     * four button listeners.
     */
    private Unbinder unbinder;

    /**
     * Registers with the view and builds the reward dialog. Binding the dialog here is what makes
     * playNum, title and the onClick handler usable by the time deletePost runs.
     */
    public CommunityHomePresenter(Activity context,
                                  ApiService api, SharedPrefs coinStore,
                                  CommunityContract.CommunityView view) {
        this.activity = context;
        this.api = api;
        this.view = view;
        this.coinStore = coinStore;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        // The repository comes from a shared instance accessor rather than being passed in like
        // the other collaborators.
        request = DownloadRepositoryImpl.getInstance();
        // Registers this presenter with the view before any request can start.
        view.setPresenter(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.post_paly_diag, null, false);
        // Binds against the inflated dialog view, not the activity, so the annotated ids must
        // exist in the post_paly_diag layout.
        unbinder=ButterKnife.bind(this,dialogView);
        builder.setView(dialogView);
        // The dialog is only created here, not shown; deletePost shows it.
        playDialog=builder.create();

    }

    /**
     * Banners are reloaded every time the screen starts; no other request is issued automatically.
     */
    @Override
    public void onStart() {
        refresh();
    }

    /**
     * Requests page pageNo of a topic's post list with a fixed page size of 10, passing ids and
     * false straight to getTopicList. On code 0 the data text is parsed into posts and shown; on
     * any other code the data text itself appears in a warning dialog.
     */
    @Override
    public void loadPosts(int pageNo, String topicId, List<Integer> ids) {
        // Chain shared by every request here: subscribeOn runs the call on the IO scheduler,
        // observeOn moves callbacks to the main thread so the view may be touched, and
        // subscribeWith returns the subscriber as a Disposable.
        io.reactivex.disposables.Disposable d =
                request.postRequestWithMessages(api.getTopicList(pageNo, 10, topicId, ids, false))
                        .onBackpressureDrop()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject response) {
                                try {
                                    // A missing code or data key throws JSONException, which is
                                    // only printed, so the view then gets neither posts nor a
                                    // warning.
                                    int code = response.getInt("code");
                                    String data = response.getString("data");
                                    if (code == 0) {
                                        List<Post> posts = EntityJsonParser.parsePosts(data);
                                        view.showPosts(posts);
                                    } else {
                                        AppUtils.showWarningDialog(activity, data);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                // Asks upstream for 128 items once. No later request call is made,
                                // so onBackpressureDrop discards anything beyond that demand.
                                request(128L);
                                // Loading state is signalled as the subscription begins, before
                                // the network call returns.
                                view.onLoading();
                            }

                            // Completion reports through view.onError, the same callback used for
                            // failures, so the view receives one end signal for either outcome.
                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A network or stream failure also shows a fixed warning text in a
                                // dialog.
                                view.onError();
                                AppUtils.showWarningDialog(activity, "当前网络不佳,获取列表失败");
                            }
                        });
        // Tracked so that onStop can cancel it if it is still pending.
        disposables.add(d);
    }

    /**
     * Fetches one topic's detail and shows it as a single banner built from the id, content and
     * img fields of the data object. A non-zero code is ignored without any message.
     */
    @Override
    public void search(String topicId) {
        io.reactivex.disposables.Disposable d =
                request.postRequestWithMessages(api.getTopicDetail(topicId))
                        .onBackpressureDrop()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject response) {
                                try {
                                    String data = response.getString("data");
                                    int code = response.getInt("code");
                                    if (code == 0) {
                                        // The data text is parsed again as its own JSON object
                                        // through the instrumentation wrapper; a missing id,
                                        // content or img key ends in the JSONException catch, and
                                        // no banner is shown.
                                        JSONObject object = JSONObjectInstrumentation.init(data);
                                        CommunityBanner banner = new CommunityBanner();
                                        banner.setTopicId(object.getString("id"));
                                        banner.setTitle(object.getString("content"));
                                        banner.setImg(object.getString("img"));
                                        view.showBanner(banner);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                request(128L);
                                view.onLoading();
                            }

                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onError();
                            }
                        });
        disposables.add(d);
    }

    /**
     * Sends postAction for postId with the given type. Code 0 calls view.showLoading; any other
     * code shows the data text as a warning.
     */
    @Override
    public void likePost(String postId, int type) {
        io.reactivex.disposables.Disposable d =
                request.postRequestWithMessages(api.postAction(postId, type))
                        .onBackpressureDrop()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject response) {
                                try {
                                    int code = response.getInt("code");
                                    String data = response.getString("data");
                                    if (code == 0) {
                                        view.showLoading();
                                    } else {
                                        AppUtils.showWarningDialog(activity, data);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                request(128L);
                                view.onLoading();
                            }

                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onError();
                                AppUtils.showWarningDialog(activity, "当前网络不佳,操作失败");
                            }
                        });
        disposables.add(d);
    }

    /**
     * Sends replyPost with all five arguments unchanged. Code 0 calls view.hideLoading; any other
     * code shows the data text as a warning.
     */
    @Override
    public void publishPost(String url, String filePath, int type, String appVersion, String bcCache) {
        io.reactivex.disposables.Disposable d =
                request.postRequestWithMessages(api.replyPost(url, filePath, type, appVersion, bcCache))
                        .onBackpressureDrop()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject response) {
                                try {
                                    int code = response.getInt("code");
                                    String data = response.getString("data");
                                    if (code == 0) {
                                        view.hideLoading();
                                    } else {
                                        AppUtils.showWarningDialog(activity, data);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                request(128L);
                                view.onLoading();
                            }

                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onError();
                                AppUtils.showWarningDialog(activity, "当前网络不佳,操作失败");
                            }
                        });
        disposables.add(d);
    }

    /**
     * Disposes all pending requests, then nulls the fields. Because request and disposables become
     * null, calling any request method afterwards, including through onStart, throws
     * NullPointerException.
     */
    @Override
    public void onStop() {
        // Disposing first means no callback still in flight reaches the view after it is nulled
        // below.
        disposables.clear();
        disposables = null;
        view = null;
        request = null;
        bottomDialog = null;
        if (null!=playDialog){
            playDialog=null;
        }
        if (unbinder!=null){
           // Clears playNum and title and removes the button listeners attached by the bind in the
           // constructor.
           unbinder.unbind();
        }

    }

    /**
     * Loads page curPage of postId's comments, 20 per page, and passes only their content strings
     * to view.showTags, in list order.
     */
    @Override
    public void unlikePost(String postId, int curPage) {
        io.reactivex.disposables.Disposable d =
                request.postRequestWithMessages(api.getPostComments(postId, curPage, 20))
                        .onBackpressureDrop()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject response) {
                                try {
                                    String data = response.getString("data");
                                    int code = response.getInt("code");
                                    if (code == 0) {

                                        JSONObject po = JSONObjectInstrumentation.init(data);
                                        // Comments sit under the items array of the reparsed data
                                        // object; an empty array gives an empty tag list, which is
                                        // still passed to the view.
                                        List<Comment> comments = EntityJsonParser.parseComments(po.getJSONArray("items"));
                                        List<String> cms = new ArrayList<>();
                                        for (int i = 0; i < comments.size(); i++) {
                                            String content = comments.get(i).getContent();
                                            cms.add(content);
                                        }
                                        view.showTags(cms);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                request(128L);
                                view.onLoading();
                            }

                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onError();
                            }
                        });
        disposables.add(d);
    }

    /**
     * Loads the community banners. The reparsed data object goes whole to parseCommunityBanners; a
     * non-zero code changes nothing on screen beyond the loading and end callbacks.
     */
    @Override
    public void refresh() {
        io.reactivex.disposables.Disposable disposable =
                request.postRequestWithMessages(api.getBanners())
                        .onBackpressureDrop()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject response) {
                                try {
                                    String data = response.getString("data");
                                    int code = response.getInt("code");
                                    if (code == 0) {
                                        JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                        view.showBanners(EntityJsonParser.parseCommunityBanners(jsonObject));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                request(128L);
                                view.onLoading();
                            }

                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onError();
                            }
                        });
        disposables.add(disposable);
    }

    /**
     * Calls removeItem with type. On code 0 it builds a full Post from the returned data and hands
     * it to view.updatePost together with curPage.
     */
    @Override
    public void reportPost(String type, final int curPage) {
        io.reactivex.disposables.Disposable disposable =
                request.postRequestWithMessages(api.removeItem(type))
                        .onBackpressureDrop()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject response) {
                                try {
                                    String data = response.getString("data");
                                    int code = response.getInt("code");
                                    if (code == 0) {
                                        JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                        Post post = new Post();
                                        // Every field is read with a getter that throws
                                        // JSONException when its key is missing or has the wrong
                                        // type, so one absent field cancels the whole update.
                                        post.setPostId(jsonObject.getString("id"));
                                        post.setUserSymemexNo(jsonObject.getString("userSymemexNo"));
                                        post.setUserHead(jsonObject.getString("userHead"));
                                        post.setUserId(jsonObject.getString("userId"));
                                        post.setUserNickName(jsonObject.getString("userNickName"));
                                        post.setType(jsonObject.getInt("type"));
                                        post.setUp(jsonObject.getInt("up"));
                                        post.setDown(jsonObject.getInt("down"));
                                        post.setCommentCount(jsonObject.getInt("commentCount"));
                                        post.setGiftCount(jsonObject.getInt("rewardCount"));
                                        post.setContent(jsonObject.getString("content"));
                                        post.setUped(jsonObject.getBoolean("uped"));
                                        post.setDowned(jsonObject.getBoolean("downed"));
                                        post.setRewarded(jsonObject.getBoolean("rewarded"));
                                        post.setSayed(jsonObject.getInt("sayed"));
                                        post.setTopicId(jsonObject.getString("topicId"));
                                        post.setTopicContent(jsonObject.getString("topicContent"));
                                        post.setStatus(jsonObject.getInt("status"));
                                        post.setCommented(jsonObject.getBoolean("commented"));
                                        post.setHideContent(jsonObject.getString("hideContent"));
                                        post.setPublishTime(jsonObject.getLong("publishTime"));
                                        post.setRewardCoins(jsonObject.getInt("rewardCoins"));
                                        // Each image entry carries a hide flag and a url. For
                                        // example, [{hide:false,url:a},{hide:true,url:b}] gives
                                        // imgs [a] and hideImgs [b].
                                        JSONArray imgs = jsonObject.getJSONArray("imgs");
                                        List<String> comImgs = new ArrayList<>();
                                        List<String> hideImgs = new ArrayList<>();
                                        for (int i = 0; i < imgs.length(); i++) {
                                            JSONObject img = imgs.getJSONObject(i);
                                            if (img.getBoolean("hide")) {
                                                hideImgs.add(img.getString("url"));
                                            } else {
                                                comImgs.add(img.getString("url"));
                                            }
                                        }
                                        post.setImgs(comImgs);
                                        post.setHideImgs(hideImgs);
                                        // comments is read as text and parsed again as an array.
                                        // Each element is then turned back into a JSON string and
                                        // mapped onto Comment with Gson.
                                        JSONArray comArray = JSONArrayInstrumentation.init(jsonObject.getString("comments"));

                                        List<Comment> comments = new ArrayList<>();
                                        Gson gson = new Gson();

                                        for (int i = 0; i < comArray.length(); i++) {
                                            Object o = comArray.getJSONObject(i);
                                            String value = (o instanceof JSONObject
                                                    ? JSONObjectInstrumentation.toString((JSONObject) o) : o.toString());
                                           Comment comment= (gson instanceof Gson
                                                    ? GsonInstrumentation.fromJson(gson, value, Comment.class) : gson.fromJson(value, Comment.class));
                                            comments.add(comment);
                                        }
                                        post.setComments(comments);
                                        // curPage is passed through unchanged, so the view can
                                        // place the refreshed post on the page it came from.
                                        view.updatePost(post,curPage);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                request(128L);
                                view.onLoading();
                            }

                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.onError();
                            }
                        });
        disposables.add(disposable);
    }

    /**
     * Opens a bottom sheet with the report_diage layout, a 0.6 dim and the tag BottomDialog. Its
     * confirm button starts ReportActivity for the given post with type 0 through the passed
     * fragment; both buttons dismiss the sheet.
     */
    @Override
    public void showPostFragment(FragmentManager fm, final me.yokeyword.fragmentation.d fragment, final Post post) {
        // 弹出一个底部dialog
        bottomDialog = BottomDialog.create(fm);
        bottomDialog.setViewListener(new BottomDialog.BottomDialogCallback() {
            @Override
            public void bindView(View view) {
                // Alpha 232 out of 255 leaves the sheet background slightly translucent.
                view.getBackground().setAlpha(232);
                view.findViewById(R.id.report_determine).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ReportActivity.class);
                        // The report screen receives the post id and type 0 as intent extras.
                        intent.putExtra("postId", post.getPostId());
                        intent.putExtra("type", 0);
                        fragment.startActivity(intent);
                        bottomDialog.dismiss();
                    }
                });
                view.findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });

            }
        }).setLayoutRes(R.layout.report_diage)
                .setDimAmount(0.6f)
                .setTag("BottomDialog")
                .show();

    }

    /**
     * Prepares and opens the reward dialog for post: it saves the post for onClick, shows the
     * nickname as the title and prefills the amount. Type 4 posts start at their rewardCoins
     * value, all others at 10.
     */
    @Override
    public void deletePost(Post post) {
        this.post=post;
        // Concatenating with "" turns the nickname into text, giving "null" if it is absent.
        title.setText(post.getUserNickName() + "");
        if (post.getType()==4) {
            playNum.setText(post.getRewardCoins() + "");
        }else {
            playNum.setText("10");
        }
        playDialog.show();
    }

    /**
     * Handles the four reward dialog buttons routed here by the binding; bk is the step of 10 used
     * by the plus and minus buttons.
     */
    @OnClick({R.id.play_dialog_confirm_btn, R.id.play_dialog_cancel_btn, R.id.play_dialog_add, R.id.play_dialog_sub})
    public void onClick(View view) {
         int bk = 10;
        switch (view.getId()) {
            case R.id.play_dialog_confirm_btn:
                // Confirm path. An empty field only shows a toast. Otherwise the amount must be
                // above 0 and, for type 4 posts, at least rewardCoins: with rewardCoins 30,
                // entering 20 shows 30 and keeps the dialog open, while 30 or more sends the
                // reward.
                final String trim = playNum.getText().toString().trim();
                int playBuka=0;
                if (trim.length()!=0){
                    playBuka = Integer.parseInt(trim);
                    if (playBuka == 0) {
                        ToastUtils.showToast(activity, "打赏额必须大于0");
                        return;
                    }
                      if (post.getType()==4){
                          if (post.getRewardCoins()>playBuka){
                              ToastUtils.showToast(activity, post.getRewardCoins() + "");
                              return;
                          }
                      }

                    // The dialog closes before the request is sent, so later outcomes appear only
                    // as toasts.
                    playDialog.dismiss();
                    // Copied into a final local so the subscriber can subtract it from the stored
                    // balance.
                    final int finalPlayBuka = playBuka;
                    // The amount is parsed again from the field; it holds the same text as trim,
                    // so it equals finalPlayBuka.
                    io.reactivex.disposables.Disposable  disposable =
                            request.postRequestWithMessages(api.rewardPost(post.getPostId(), Integer.parseInt(playNum.getText().toString().trim())))
                                    .onBackpressureDrop()
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                                        @Override
                                        public void onNext(JSONObject response) {
                                            try {
                                                String data = response.getString("data");
                                                int code = response.getInt("code");
                                                if (code == 0) {
                                                    // Qualified with the outer class because view inside
                                                    // onClick refers to the clicked View parameter, not
                                                    // the presenter's field.
                                                    CommunityHomePresenter.this.view.showEmpty();
                                                    // On success the locally stored count is lowered by
                                                    // the amount; for example, a stored 100 and a reward
                                                    // of 30 leave 70. The new value is computed here and
                                                    // not read back from the reply.
                                                    int coin = coinStore.getInt("", 0);
                                                    coinStore.putInt("", coin- finalPlayBuka);
                                                } else if (code==5004){
                                                    ToastUtils.showToast(activity, "布咖币不够了");
                                                }else {
                                                    ToastUtils.showToast(activity,  "");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        protected void onStart() {
                                            super.onStart();
                                            request(128L);
                                            CommunityHomePresenter.this.view.onLoading();
                                        }

                                        @Override
                                        public void onComplete() {
                                            CommunityHomePresenter.this.view.onError();
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            CommunityHomePresenter.this.view.onError();
                                        }
                                    });
                    disposables.add(disposable);
                }else {
                    ToastUtils.showToast(activity, "");
                    return;
                }
                // Reached only after a reward request was sent, because the empty and zero
                // branches return early. It logs the amount followed by the post id.
                LogUtils.logDebug(Integer.parseInt(playNum.getText().toString().trim())+""+post.getPostId());
                break;
            case R.id.play_dialog_cancel_btn:
                playDialog.dismiss();
                break;
            case R.id.play_dialog_add:
                // Plus path. An empty field counts as 10 and the step of 10 is added, so empty
                // becomes 20 and 40 becomes 50; a value of exactly 99999 is refused with a toast.
                final int curPlayNum = Integer.parseInt(playNum.getText().toString().trim().length() == 0 ? "10" : playNum.getText().toString().trim());
                if (curPlayNum == 99999) {
                    ToastUtils.showToast(activity, "超过最大限制");
                    return;
                }
                playNum.setText((curPlayNum + bk) + "");
                break;
            case R.id.play_dialog_sub:
                // Minus path, where an empty field also counts as 10. A type 4 post may not go
                // down while the amount is at or below rewardCoins: with rewardCoins 30, 40
                // becomes 30 and 30 only shows a toast. Other posts stop at 10, since anything
                // below 11 is refused.
                final int curSubNum = Integer.parseInt(playNum.getText().toString().trim().length() == 0 ? "10" : playNum.getText().toString().trim());
                if (post.getType()==4){
                    if (curSubNum<=post.getRewardCoins()){
                        ToastUtils.showToast(activity, post.getRewardCoins() + "");
                    }else {
                        playNum.setText((curSubNum - bk) + "");
                    }
                }else {
                    if (curSubNum <bk+1){
                        ToastUtils.showToast(activity, "低于最小限制");
                }else {
                        playNum.setText((curSubNum - bk) + "");
                }
                }
                break;
        }
       
    }
}
