package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.InputPresenter;
import net.symemex.android.uicontrol.contract.InputView;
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
    private io.reactivex.a.a_2 disposables;
    private Activity activity;
    private ApiService apiService;
    private ContentResolver contentResolver;

    /**
     * context must be an Activity, or the cast below throws ClassCastException.
     */
    public BrowsePresenter(Context context, ApiService apiService, InputView view) {
        this.context = context;
        this.apiService = apiService;
        this.view = view;
        this.contentResolver = context.getContentResolver();
        this.activity = (Activity) context;
        // onData runs before disposables and repository are assigned, so the view must not call
        // submitInput from inside onData.
        view.onData(this);
        this.disposables = new io.reactivex.a.a_2();
        this.repository = DownloadRepositoryImpl.getInstance();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void submitInput(final String input, final int type) {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getItemList())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<JSONObject>() {
                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
                        view.onLoading();
                    }

                    @Override
                    public void a(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void c(JSONObject result) {
                        try {
                            int code = result.getInt("code");
                            String data = result.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                // The response "data" must hold a "url" field, and its value goes
                                // to showText unchanged. If it is missing, the exception is only
                                // logged and the view gets no result call.
                                String action = jsonObject.getString("url");
                                view.showText(action);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void j_() {
                        view.onError();
                    }
                });
        disposables.a(disposable);
    }

    @Override
    public void onStop() {
        // disposables is kept here, but repository and view become null, so submitInput after
        // onStop throws NullPointerException.
        disposables.c();
        repository = null;
        view = null;
        contentResolver = null;
    }

}
