/*
 * Loads pages of posts for a PostListView. loadPage requests a topic list for the given page with
 * a page size of 10, an empty string, the postIds list and true, then parses the data string into
 * Post objects on the main thread. Its subscription joins the CompositeDisposable, which onStop
 * clears before nulling the container, repository, view and postIds.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.Post;
import net.symemex.android.uicontrol.contract.PostListContract.PostListView;
import net.symemex.android.uicontrol.contract.PostListContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表--presenter
 */

public class PostListPresenter implements PostListContract.PostListPresenter {
    private PostListView view;
    private DownloadRepository repository;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Activity activity;
    private ApiService apiService;

    public PostListPresenter(Activity activity, ApiService apiService, PostListView view) {
        this.activity = activity;
        this.apiService = apiService;
        this.view = view;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    /**
     * 加载帖子列表
     */
    @Override
    public void loadPage(int page) {
        // Nothing in this class adds to postIds, so the list passed here is empty on every call
        // before onStop.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getTopicList(page,10,"",postIds,true))
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128L);
                        view.onLoading();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On failure the view goes to its error state and then to showLoading, in
                        // that order, along with a fixed network-failure toast.
                        view.onError();
                        view.showLoading();
                        ToastUtil.show(activity,"当前网络不佳,获取列表失败");
                    }
                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                List<Post> postList = EntityJsonParser.parsePosts(data);
                                // An empty page skips showPosts, so the view keeps what it already
                                // showed; the list is still logged. A non-zero code toasts the
                                // data string instead.
                                if (postList.size() > 0) {
                                    view.showPosts(postList);
                                }
                                LogUtils.log(postList.toString());
                            } else {
                                ToastUtil.show(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onComplete() {
                        // Called on normal completion too, so every successful load ends with
                        // onError after showPosts.
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onStop() {
        disposables.clear();
        disposables = null;
        repository = null;
        view = null;
        postIds = null;
    }

    /**
     * The field initialiser runs during construction, before the constructor body, so postIds is
     * ready when loadPage first uses it.
     */
    private List<Integer> postIds = new ArrayList<>();
}
