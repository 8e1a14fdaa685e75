/*
 * Loads the videos for a program and time range and passes them to the view. loadVideos() posts
 * through the shared repository, which returns a string HttpResult, subscribes on io and observes
 * on the main thread. Only results whose state equals 6 are parsed. When such a result is a JSON
 * body with code 0, EntityJsonParser turns its "data" object into a List<VideoList>. onStop() only
 * clears subscriptions and keeps the view and repository, so loadVideos() can run again
 * afterwards.
 */
package net.symemex.android.uicontrol.presenter;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.symemex.net.http.model.HttpResult;

import java.util.List;

import net.symemex.android.entity.VideoList;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.VideoContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能: 获取视频列表的Presenter
 */

public class VideoListPresenter implements VideoContract.VideoPresenter {
    private VideoContract.VideoView view;
    private DownloadRepository repository;

    private ApiService apiClient;

    private io.reactivex.disposables.CompositeDisposable disposables;

    public VideoListPresenter(VideoContract.VideoView view, ApiService apiClient) {
        this.view = view;
        this.apiClient = apiClient;

        repository = DownloadRepositoryImpl.getInstance();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void loadVideos(String programId, long startTime, long endTime) {

        // The request comes from getCommentList, with programId and both times passed through
        // unchanged.
        io.reactivex.disposables.Disposable disposable = repository.postRequestGetToString(apiClient.getCommentList(programId, startTime, endTime))
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<HttpResult<String>>() {

                    @Override
                    public void onComplete() {
                        // Every stream that finishes normally calls onError(), which ends the
                        // loading state started in onStart() below.
                        view.onError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Requests 128 items up front; onBackpressureDrop discards anything beyond
                        // that.
                        request(128);
                        view.onLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();

                        // e.getMessage() can be null, in which case showVideoError receives null.
                        view.showVideoError(e.getMessage());
                    }

                    @Override
                    public void onNext(HttpResult<String> result) {
                        // Results with any other state are dropped without notifying the view, and
                        // the load then ends only through onComplete().
                        if (result.getState().equals(6)) {
                            String jsonStr = result.getData().toString();
                            try {
                                // The JSON check runs before parsing, so a non-JSON body produces
                                // an error message instead of a JSONException.
                                if (EntityJsonParser.isJson(jsonStr)) {
                                    JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
                                    if (jsonObject.getInt("code") == 0) {
                                        List<VideoList> lists = EntityJsonParser.parseVideoLists(JSONObjectInstrumentation.init(jsonObject.getString("data")));
                                        view.showVideos(lists);
                                    } else {
                                        // A non-zero code is reported with an empty message, so
                                        // the server's text is not passed on.
                                        view.showVideoError("");
                                    }
                                } else {
                                    view.showVideoError("相应结果不是JSON数据");
                                }
                            } catch (JSONException e) {
                                // A body that is missing "code" or "data", or has a badly formed
                                // "data", is only logged, and the view gets no list and no error.
                                e.printStackTrace();
                            }
                        }
                    }
                });

        disposables.add(disposable);

    }

    @Override
    public void onStop() {
        // clear() rather than dispose() keeps the container usable, so subscriptions from later
        // loadVideos() calls can still be added.
        disposables.clear();
    }
}
