package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.a.a.e_2;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import io.reactivex.f_2;
import io.reactivex.g_2;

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

    private io.reactivex.a.a_2 disposables;

    public ProfilePresenter(Activity activity, SharedPrefs prefs, ApiService apiClient, SearchContract.SearchView view) {
        this.activity = activity;
        this.prefs = prefs;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.a.a_2();
        repository = DownloadRepositoryImpl.getInstance();
        this.view.setPresenter(this);
    }

    /**
     * 请求网络获取用户数据，然后更新到SP中
     */
    private void loadUserInfo() {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiClient.getUserInfo())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2() {
                    @Override
                    public void c(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            int code = response.getInt("code");
                            String data = response.getString("data");
                            if (code == 0) {
                                JSONObject json = JSONObjectInstrumentation.init(data);
                                prefs.put("req_info_time", System.currentTimeMillis());
                                prefs.put("nickname", json.getString("nickname"));
                                prefs.put("phoneNnmber", json.getString("phoneNumber"));
                                prefs.put("user_info_site", json.getString("siteId"));
                                prefs.put("vipFlag", json.getInt("vipFlag"));
                                prefs.put("expiredAt", json.getLong("expiredAt"));
                                prefs.put("user_info_head_icon", json.getString("head") + "?" + System.currentTimeMillis());
                                prefs.put("user_info_apukka_number", json.getString(""));
                                prefs.put("user_info_sex", json.getInt(""));
                                prefs.put("", json.getInt(""));
                                prefs.put("invitationCode", json.getString("invitationCode"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void j_() {
                    }

                    @Override
                    protected void c() {
                        super.c();
                        a(128);
                    }

                    @Override
                    public void a(Throwable e) {
                    }
                });

        disposables.a(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void uploadHeadIcon(String path) {
        /**
         * 压缩图片后上传为头像
         */
        ImageCompressor.with(activity)
                .load(new File(path))
                .setQuality(3)
                .compress()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new io.reactivex.c.d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .b(new io.reactivex.c.e<Throwable, g_2<? extends File>>() {
                    @Override
                    public f_2<? extends File> a(Throwable throwable) {
                        return f_2.b();
                    }
                })
                .b(new io.reactivex.c.d<File>() {
                    @Override
                    public void a(File file) {
                        LogUtils.logDebug(file.getAbsoluteFile() + "");
                        view.showHeadIcon(file.getAbsolutePath());

                        Map map = new HashMap();
                        map.put("head", file.getAbsolutePath());
                        io.reactivex.a.b_2 disposable = (io.reactivex.a.b_2) repository.requestJson(apiClient, -1, null, "", null, 0, null, map)
                                .c()
                                .b(io.reactivex.f.a_2.a())
                                .a(io.reactivex.android.b.a_2.a())
                                .c(new io.reactivex.h.a_2() {
                                    @Override
                                    public void c(Object o) {
                                        JSONObject response = (JSONObject) o;
                                        try {
                                            int code = response.getInt("code");
                                            String data = response.getString("data");
                                            if (code == 0) {
                                                JSONObject json = JSONObjectInstrumentation.init(data);

                                                prefs.put("user_info_head_icon", json.getString("head"));

                                                try {
                                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                                        e_2.a((Context) activity).e();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                e_2.a((Context) activity).f();
                                                            }
                                                        }).start();
                                                    } else {
                                                        e_2.a((Context) activity).f();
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
                                    public void j_() {
                                        view.hideLoading();
                                    }

                                    @Override
                                    protected void c() {
                                        super.c();
                                        a(128);
                                        view.showLoading();
                                    }

                                    @Override
                                    public void a(Throwable e) {
                                        view.hideLoading();
                                    }
                                });

                        disposables.a(disposable);
                    }
                });
    }

    @Override
    public void updateUserInfo(String k, int v) {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiClient.updateProfile(k, v))
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2() {
                    @Override
                    public void c(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            int code = response.getInt("code");
                            String data = response.getString("data");
                            if (code == 0) {
                                loadUserInfo();
                                view.onUpdateSuccess();
                                ToastUtils.showToast(activity, "");
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void j_() {
                        view.hideLoading();
                    }

                    @Override
                    protected void c() {
                        super.c();
                        a(128);
                        view.showLoading();
                    }

                    @Override
                    public void a(Throwable e) {
                        view.hideLoading();
                    }
                });

        disposables.a(disposable);
    }

    @Override
    public void unsubscribe() {
        disposables.c();
        disposables = null;
        repository = null;
        view = null;
    }
}
