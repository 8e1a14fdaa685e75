/*
 * Drives an account screen through four server calls. Each call is posted via the shared
 * DownloadRepository on an IO thread, and its result is handled on the main thread. load fetches
 * order statistics and then checks the version to toggle a flag on the view. refresh repeats the
 * version check but reports the result through a warning dialog or a detail view. loadMore saves
 * the remaining unbind count and shows the item list, while retry, on success, clears stored
 * session preferences and opens the local login screen. Every subscription goes into one
 * CompositeDisposable, which onStop clears before dropping the view and repository.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import net.symemex.android.R;
import net.symemex.android.SampleApplicationLike;
import net.symemex.android.activity.LocalLoginActivity;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.uicontrol.contract.ContentContract;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter implements ContentContract.ContentPresenter {
    private Context context;
    private ApiService apiClient;
    /**
     * Collects every request subscription this presenter makes, so onStop can cancel all of them
     * in one call.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private DownloadRepository service;
    private ContentContract.ContentView view;
    private Activity activity;
    private SharedPrefs preferences;

    public AccountPresenter(Context context, ApiService apiClient, SharedPrefs preferences, ContentContract.ContentView view) {
        this.context = context;
        this.apiClient = apiClient;
        this.preferences = preferences;
        this.view = view;
        // The constructor casts context to Activity, so callers must pass an Activity; any other
        // Context throws ClassCastException here. That Activity is where the warning dialogs
        // attach.
        this.activity=(Activity)context;
        service = DownloadRepositoryImpl.getInstance();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Registration with the view comes last, after every field is set, so anything the view
        // does inside setPresenter already finds the presenter fully built.
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // Clearing disposes the pending requests so their subscribers stop receiving results. The
        // view and repository are then released, so load, refresh, loadMore and retry must not be
        // called after onStop.
        disposables.clear();
        service=null;view=null;
    }

    @Override
    public void load() {
        // The order-statistics request starts first, but both requests then run asynchronously, so
        // their results can reach the view in either order.
        loadMore();
        io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.checkVersion())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
                    protected void onStart() {
                        // Asks upstream for 128 items once subscribed; onBackpressureDrop above
                        // discards anything emitted beyond the outstanding demand.
                        super.onStart();request(128L);

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(Object body) {

                        try {
                            // The body must be a JSONObject with a string "data" and an int
                            // "code". A missing key throws JSONException, which is only printed,
                            // so the view is left unchanged.
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            // A nonzero code is silently ignored here, whereas refresh shows the
                            // data text in a dialog.
                            if(code==0){
                                JSONObject jsonObject=JSONObjectInstrumentation.init(data);
                                int versionCode=jsonObject.getInt("versionCode");
                                // The server's versionCode is compared with the fixed value 16.
                                // For example, 16 calls showFlag(false), while 17 calls
                                // showFlag(true).
                                if(versionCode<=16){
                                    view.showFlag(false);
                                }else {
                                    view.showFlag(true);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.add(disposable);

    }

    @Override
    public void refresh() {

        io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.checkVersion())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
                    protected void onStart() {
                        super.onStart();request(128L);
                        // The view enters its loading state as soon as the subscription starts,
                        // before any response arrives.
                        view.onLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Completion and failure both call view.onError, so the view gets that
                        // callback whenever the stream ends, even after a successful onNext.
                        view.onError();
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.onError();
                    }

                    @Override
                    public void onNext(Object body) {

                        try {
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            if(code==0){
                               JSONObject jsonObject=JSONObjectInstrumentation.init(data);
                                int versionCode=jsonObject.getInt("versionCode");
                                // Uses the same threshold as load: a versionCode of 16 or lower
                                // shows the latest-version message in a warning dialog, and
                                // anything higher passes the parsed object to showDetail.
                                if(versionCode<=16){
                                    AppUtils.showWarningDialog(activity,
                                            context.getString(R.string.latest_version));
                                }else {
                                    view.showDetail(jsonObject);
                                }

                            }else{
                                // On a nonzero code, the data string itself becomes the dialog
                                // message.
                                AppUtils.showWarningDialog(activity, ""+data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.add(disposable);

    }

    @Override
    public void loadMore() {
        io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.getOrderStats())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
                    protected void onStart() {
                        super.onStart();request(128L);

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(Object body) {

                        try {
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            if(code==0){
                                JSONObject jsonObject= JSONObjectInstrumentation.init(data);
                                // The data object must hold an "items" array and an int
                                // "remainUnbindTimes". The count is written to preferences under
                                // the same key before the list is shown, so it outlives this
                                // presenter.
                                JSONArray array=jsonObject.getJSONArray("items");
                                int remainUnbindTimes=jsonObject.getInt("remainUnbindTimes");
                                preferences.putInt("remainUnbindTimes",remainUnbindTimes);
                                view.showList(array);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.add(disposable);

    }

    @Override
    public void retry() {
        // Posts the getHomeData request. A zero code tears down the signed-in state as the steps
        // below show.
        io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.getHomeData())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
                    protected void onStart() {
                        super.onStart();request(128L);
                        view.onLoading();
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.onError();

                    }

                    @Override
                    public void onNext(Object body) {

                        try {
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            if(code==0){
                                ToastUtils.show(context,context.getString(R.string.exit_success));
                                // Stores an empty user id rather than removing the key.
                                // SplashPresenter treats an empty id like a missing one and
                                // navigates to destination 2.
                                preferences.putString("pref_symemex_user_id","");
                                // Closes the activity registered under the name HomePageActivity
                                // before the login screen starts.
                                SampleApplicationLike.destoryActivity("HomePageActivity");
                                preferences.remove("user_info_site");
                                preferences.remove("req_info_time");
                                // LocalLoginActivity is started from the stored context, and only
                                // then does the view get showLoading.
                                context.startActivity(new Intent(activity, LocalLoginActivity.class));
                                 view.showLoading();
                            }else{
                                AppUtils.showWarningDialog(activity, ""+data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.add(disposable);

    }
}
