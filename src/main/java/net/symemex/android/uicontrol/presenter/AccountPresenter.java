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
    private io.reactivex.a.a_2 disposables;
    private DownloadRepository service;
    private ContentContract.ContentView view;
    private Activity activity;
    private SharedPrefs preferences;

    public AccountPresenter(Context context, ApiService apiClient, SharedPrefs preferences, ContentContract.ContentView view) {
        this.context = context;
        this.apiClient = apiClient;
        this.preferences = preferences;
        this.view = view;
        this.activity=(Activity)context;
        service = DownloadRepositoryImpl.getInstance();
        disposables = new io.reactivex.a.a_2();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        disposables.c();
        service=null;view=null;
    }

    @Override
    public void load() {
        loadMore();
        io.reactivex.a.b_2 disposable = service.postRequestWithMessages(apiClient.checkVersion())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<Object>() {
                    protected void c() {
                        super.c();a(128L);

                    }

                    @Override
                    public void j_() {

                    }

                    @Override
                    public void a(Throwable t) {

                    }

                    @Override
                    public void c(Object body) {

                        try {
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            if(code==0){
                                JSONObject jsonObject=JSONObjectInstrumentation.init(data);
                                int versionCode=jsonObject.getInt("versionCode");
                                if(versionCode<=16){
                                    view.setHasNewVersion(false);
                                }else {
                                    view.setHasNewVersion(true);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.a(disposable);

    }

    @Override
    public void refresh() {

        io.reactivex.a.b_2 disposable = service.postRequestWithMessages(apiClient.checkVersion())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<Object>() {
                    protected void c() {
                        super.c();a(128L);
                        view.showLoading();
                    }

                    @Override
                    public void j_() {
                        view.hideLoading();
                    }

                    @Override
                    public void a(Throwable t) {
                        view.hideLoading();
                    }

                    @Override
                    public void c(Object body) {

                        try {
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            if(code==0){
                               JSONObject jsonObject=JSONObjectInstrumentation.init(data);
                                int versionCode=jsonObject.getInt("versionCode");
                                if(versionCode<=16){
                                    AppUtils.showTip(activity,
                                            context.getString(R.string.latest_version));
                                }else {
                                    view.showUpdateDialog(jsonObject);
                                }

                            }else{
                                AppUtils.showTip(activity, ""+data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.a(disposable);

    }

    @Override
    public void loadMore() {
        io.reactivex.a.b_2 disposable = service.postRequestWithMessages(apiClient.getOrderStats())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<Object>() {
                    protected void c() {
                        super.c();a(128L);

                    }

                    @Override
                    public void j_() {

                    }

                    @Override
                    public void a(Throwable t) {

                    }

                    @Override
                    public void c(Object body) {

                        try {
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            if(code==0){
                                JSONObject jsonObject= JSONObjectInstrumentation.init(data);
                                JSONArray array=jsonObject.getJSONArray("items");
                                int remainUnbindTimes=jsonObject.getInt("remainUnbindTimes");
                                preferences.putInt("remainUnbindTimes",remainUnbindTimes);
                                view.showOrderStats(array);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.a(disposable);

    }

    @Override
    public void retry() {
        io.reactivex.a.b_2 disposable = service.postRequestWithMessages(apiClient.getHomeData())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<Object>() {
                    protected void c() {
                        super.c();a(128L);
                        view.showLoading();
                    }

                    @Override
                    public void j_() {
                        view.hideLoading();
                    }

                    @Override
                    public void a(Throwable t) {
                        view.hideLoading();

                    }

                    @Override
                    public void c(Object body) {

                        try {
                            JSONObject response=(JSONObject)body;
                            String data=response.getString("data");
                            int code=response.getInt("code");
                            if(code==0){
                                ToastUtils.show(context,context.getString(R.string.exit_success));
                                preferences.putString("pref_symemex_user_id","");
                                SampleApplicationLike.destoryActivity("HomePageActivity");
                                preferences.remove("user_info_site");
                                preferences.remove("req_info_time");
                                context.startActivity(new Intent(activity, LocalLoginActivity.class));
                                 view.onSuccess();
                            }else{
                                AppUtils.showTip(activity, ""+data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        disposables.a(disposable);

    }
}
