/*
 * Deletes a user message, marks one read, and loads the message list, each as one request posted
 * through the repository and handled on the main thread. The three subscribers share one pattern.
 * onStart shows loading. onNext reads code and data, acts on code 0, and otherwise shows the data
 * text in a warning dialog. Both onComplete and onError call view.onError. onStop clears the
 * disposables and then drops the fields, so the presenter can't be used after it.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import net.symemex.android.entity.UserMsg;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.UserMsgContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 用户消息presenter（删除、标记已读、获取列表）
 */

public class UserMsgPresenterImpl implements UserMsgContract.UserMsgPresenter {
    private Activity activity;
    private ApiService apiClient;
    private DownloadRepository repository;
    private UserMsgContract.UserMsgView view;

    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * The repository is the shared singleton. The view gets this presenter last, once every field
     * is set.
     */
    public UserMsgPresenterImpl(Activity activity, ApiService apiClient, UserMsgContract.UserMsgView view) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void deleteMessage(String id) {
        // The subscriber is raw, so onNext receives Object and casts it. An item that is not a
        // JSONObject throws ClassCastException.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiClient.deleteMessage(id))
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            // Both fields are read before the branch, so a response without data
                            // throws JSONException even when code is 0. The exception is caught,
                            // printed, and nothing is shown.
                            int code = response.getInt("code");
                            String data = response.getString("data");
                            if (code == 0) {
                                view.showLoading();
                            } else {
                                // A nonzero code shows the server's data text in a warning dialog
                                // on the activity.
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // super.onStart has already requested an unbounded count, so this call
                        // adds to that rather than limiting delivery to 128.
                        request(128);
                        view.onLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or stream errors show no text, only the view's error state.
                        view.onError();
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void onStop() {
        // Clearing first disposes every running subscriber, so no callback reaches view after it
        // is set to null. Any later deleteMessage, markRead or refresh throws NullPointerException
        // on repository.
        disposables.clear();
        disposables = null;
        repository = null;
        view = null;
    }

    @Override
    public void markRead(String id) {
        // This follows the same flow as deleteMessage. On code 0 the view is switched to its empty
        // state.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiClient.markMessageRead(id))
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            int code = response.getInt("code");
                            String data = response.getString("data");
                            if (code == 0) {
                                ToastUtils.showToast(activity, "");
                                view.showEmpty();
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128);
                        view.onLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void refresh() {
        // The list comes from apiClient.getConfig. Its data string is handed to
        // EntityJsonParser.parseList for UserMsg items.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiClient.getConfig())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            int code = response.getInt("code");
                            String data = response.getString("data");
                            if (code == 0) {
                                // data is parsed as a JSON object, so it must be an object string.
                                // Anything else ends in the catch below.
                                JSONObject json = JSONObjectInstrumentation.init(data);
                                view.showMessages(EntityJsonParser.parseList(json, UserMsg.class));
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128);
                        view.onLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }
}
