/*
 * Edits the user's profile on the server and copies the server's copy of the profile into
 * SharedPrefs. updateUserInfo() posts one key and int value, and on success calls loadUserInfo(),
 * which refetches the whole profile and writes each field into prefs. uploadAvatar() compresses
 * the chosen image, shows it locally and uploads it. It then stores the returned head value and
 * clears Glide's memory and disk caches, so images are fetched again rather than served from
 * cache. All requests subscribe on io and deliver on the main thread, and every subscription,
 * including the upload nested inside compression, is added to one CompositeDisposable that
 * onStop() clears and then nulls.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.SearchContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.guard.ImageCompressor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能: 修改用户信息
 */

public class ProfilePresenter implements SearchContract.SearchPresenter {
    private DownloadRepository repository;
    private SearchContract.SearchView view;

    private Activity activity;
    private SharedPrefs prefs;
    private ApiService apiClient;

    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Unlike the other presenters, this one takes prefs from the caller, so it writes into
     * whatever store the caller supplies.
     */
    public ProfilePresenter(Activity activity, SharedPrefs prefs, ApiService apiClient, SearchContract.SearchView view) {
        this.activity = activity;
        this.prefs = prefs;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        repository = DownloadRepositoryImpl.getInstance();
        this.view.setPresenter(this);
    }

    /**
     * 请求网络获取用户数据，然后更新到SP中
     */
    private void loadUserInfo() {
        // Fetches the full profile. It is called only after updateUserInfo() succeeds, so prefs
        // follow each accepted change.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiClient.getUserInfo())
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
                                JSONObject json = JSONObjectInstrumentation.init(data);
                                // The fetch time is written before any field is read, so it is
                                // updated even when a field lookup fails further down.
                                prefs.put("req_info_time", System.currentTimeMillis());
                                // Fields are written in order, and each get throws JSONException
                                // when its key is missing. If "vipFlag" is absent, for example,
                                // nickname, phone and site are already saved while the fields
                                // after it keep their old values.
                                prefs.put("nickname", json.getString("nickname"));
                                prefs.put("phoneNnmber", json.getString("phoneNumber"));
                                prefs.put("user_info_site", json.getString("siteId"));
                                prefs.put("vipFlag", json.getInt("vipFlag"));
                                prefs.put("expiredAt", json.getLong("expiredAt"));
                                // A timestamp query is appended, so the stored value differs on
                                // every load: head "a.png" becomes "a.png?<current millis>".
                                prefs.put("user_info_head_icon", json.getString("head") + "?" + System.currentTimeMillis());
                                prefs.put("user_info_apukka_number", json.getString("symemexNo"));
                                prefs.put("user_info_sex", json.getInt("sex"));
                                prefs.put("", json.getInt("coins"));
                                prefs.put("invitationCode", json.getString("invitationCode"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128);
                    }

                    // Failures are ignored: prefs keep their previous values and the view is not
                    // told.
                    @Override
                    public void onError(Throwable e) {
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void onStart() {

    }

    /**
     * Compresses the file at quality 3 on the io scheduler, then uploads the result from the main
     * thread. A failure anywhere in compression is logged and replaced by an empty stream, so
     * nothing is uploaded and the view gets no callback.
     */
    @Override
    public void uploadAvatar(String path) {
        /**
         * 压缩图片后上传为头像
         */
        disposables.add(ImageCompressor.with(activity)
                .load(new File(path))
                .setQuality(3)
                .compress()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .onErrorResumeNext(new io.reactivex.functions.Function<Throwable, ObservableSource<? extends File>>() {
                    @Override
                    public Observable<? extends File> apply(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        LogUtils.logDebug(file.getAbsoluteFile() + "");
                        // The local compressed file is shown straight away, before the upload has
                        // finished.
                        view.showResult(file.getAbsolutePath());

                        // The compressed file's absolute path is sent under the "head" key, and
                        // requestJson receives fixed values for its other parameters.
                        Map map = new HashMap();
                        map.put("head", file.getAbsolutePath());
                        // subscribeWith returns the subscriber passed to it, a
                        // DisposableSubscriber, which is why the result can be cast and tracked.
                        io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) repository.requestJson(apiClient, -1, null, "", null, 0, null, map)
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
                                                JSONObject json = JSONObjectInstrumentation.init(data);

                                                // Stores the server's head value as returned,
                                                // without the timestamp suffix that loadUserInfo()
                                                // adds.
                                                prefs.put("user_info_head_icon", json.getString("head"));

                                                try {
                                                    // Glide only allows clearMemory() on the main
                                                    // thread, so the check skips the call on any other
                                                    // thread rather than letting it throw.
                                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                                        Glide.get(activity).clearMemory();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    // clearDiskCache() must run off the main thread, so
                                                    // on the main thread it moves to a new Thread.
                                                    // Because results are observed on the main thread,
                                                    // that is the branch normally taken.
                                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Glide.get(activity).clearDiskCache();
                                                            }
                                                        }).start();
                                                    } else {
                                                        Glide.get(activity).clearDiskCache();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                AppUtils.showWarningDialog(activity, data);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Whatever the upload's code, a finished stream ends in
                                        // view.onError(), matching the onLoading() call made when
                                        // the subscriber starts.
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

                        // The nested upload goes into the same container, so onStop() also
                        // disposes an upload that is still running.
                        disposables.add(disposable);
                    }
                }));
    }

    @Override
    public void updateUserInfo(String k, int v) {
        // Sends the key k with int value v.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiClient.updateProfile(k, v))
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
                                // On success the profile is refetched so prefs match the server.
                                // showLoading() and the toast run at once, without waiting for
                                // that refetch.
                                loadUserInfo();
                                view.showLoading();
                                ToastUtils.showToast(activity, "");
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Normal completion and failure both end in view.onError(), so the view
                        // leaves its loading state either way.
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
    public void onStop() {
        // Pending requests are disposed before the references are dropped. Because disposables
        // becomes null, onStop() must be the last call: any later request method or a second
        // onStop() would throw NullPointerException.
        disposables.clear();
        disposables = null;
        repository = null;
        view = null;
    }
}
