/*
 * Fetches a URL from the server and hands it to the bound InputView. The constructor stores the
 * view, context and ApiService, registers itself with the view, then creates the disposable
 * container and takes the shared DownloadRepository instance. submitInput runs an RxJava request
 * on the io scheduler, delivers on the main thread and keeps the subscription so onStop can cancel
 * it. onStop clears the container and drops the repository and view.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.InputContract.InputPresenter;
import net.symemex.android.uicontrol.contract.InputContract.InputView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取url--presenter
 */

public class BrowsePresenter implements InputPresenter {
    private InputView view;
    private Context context;
    private DownloadRepository repository;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Activity activity;
    private ApiService apiService;
    private ContentResolver contentResolver;

    public BrowsePresenter(Context context, ApiService apiService, InputView view) {
        this.context = context;
        this.apiService = apiService;
        this.view = view;
        this.contentResolver = context.getContentResolver();
        // Casts the context to Activity, so passing a non-Activity context such as the application
        // context makes the constructor throw ClassCastException.
        this.activity = (Activity) context;
        // setPresenter runs before disposables and repository are assigned, so the view must not call
        // submitInput from inside setPresenter.
        view.setPresenter(this);
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.repository = DownloadRepositoryImpl.getInstance();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void submitInput(final String input, final int type) {
        // The input and type arguments are not sent; the request always comes from
        // apiService.getItemList(). With code 0 the url field of the nested data object goes to
        // view.showText; any other code changes nothing, and a JSON parsing failure is only
        // printed.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getItemList())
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
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        try {
                            int code = result.getInt("code");
                            String data = result.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                String action = jsonObject.getString("url");
                                view.showText(action);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Also called on normal completion, so a successful single response gives
                        // showText followed by onError.
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onStop() {
        disposables.clear();
        // disposables stays non-null after clear, but repository is now null, so a later
        // submitInput throws NullPointerException.
        repository = null;
        view = null;
        contentResolver = null;
    }

}
