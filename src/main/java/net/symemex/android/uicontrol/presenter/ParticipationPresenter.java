/*
 * Drives the MineView screen with three server calls: a favourite list per tab, a participation
 * request for a user, and a message list by id. Each method builds an RxJava Flowable from the
 * shared DownloadRepository, runs it on the io scheduler, delivers on the main thread and adds its
 * subscription to one CompositeDisposable. All three subscribers call view.onLoading at start,
 * show the empty and error states on failure, and call view.onError on completion. onStop clears
 * and nulls the container, repository and view, so none of the request methods can run after it.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.Paryticipation;
import net.symemex.android.uicontrol.contract.MineContract.MinePresenter;
import net.symemex.android.uicontrol.contract.MineContract.MineView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.PromptUtil;
import net.symemex.android.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的参与--presenter
 */

public class ParticipationPresenter implements MinePresenter {

    private MineView view;
    private Context context;
    private DownloadRepository repository;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private ApiService apiService;

    /**
     * view.setPresenter is called last, after disposables and repository exist, so the view may
     * start a request from inside setPresenter.
     */
    public ParticipationPresenter(Context context, ApiService apiService, MineView view) {
        this.context = context;
        this.apiService = apiService;
        this.view = view;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void selectTab(final int tabId) {
        // tabId is passed straight to getFavoriteList. With code 0 the data string is parsed again
        // as JSON, and its items array goes through EntityJsonParser.parseParticipations to
        // showParticipations; a non-zero code leaves the view unchanged and shows no toast.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getFavoriteList(tabId))
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Asks upstream for up to 128 items; with onBackpressureDrop, items
                        // arriving beyond the outstanding request are discarded rather than
                        // buffered.
                        request(128L);
                        view.onLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure shows the empty state first, then the error state.
                        view.showEmpty();
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            String data = json.getString("data");
                            // data is read before code, so a response without data throws
                            // JSONException and is only printed, even when code is non-zero.
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                List<Paryticipation> paryticipationList = EntityJsonParser.parseParticipations(jsonArray);
                                view.showParticipations(paryticipationList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void loadUser(String user) {
        // Only the code decides the outcome here: code 0 shows a prompt with fixed text, any other
        // code shows the data string itself as a toast. The response body is never passed to the
        // view.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getParticipation(user))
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
                        view.showEmpty();
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {

                                PromptUtil.show(context, "浏览");
                            } else {
                                // Casts context to Activity, so a non-Activity context makes this
                                // branch throw ClassCastException on the main thread.
                                ToastUtil.show((Activity) context, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onStop() {
        // clear disposes every pending subscription but keeps the container usable; the null
        // assignments that follow mean a later selectTab, loadUser or deleteEntry throws
        // NullPointerException.
        disposables.clear();
        disposables = null;
        repository = null;
        view = null;
    }

    /**
     * 根据Id加载消息列表
     */
    @Override
    public void deleteEntry(int id) {
        // Requests getMessages(id) rather than deleting anything. With code 0 it shows the items
        // array parsed by EntityJsonParser.parseMineMsgs through showMessages; any other code
        // toasts the data string.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getMessages(id))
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
                        view.showEmpty();
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                view.showMessages(EntityJsonParser.parseMineMsgs(jsonArray));
                            } else {
                                ToastUtil.show((Activity) context, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }
}
