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

public class UserInfoPresenter2 implements UserMsgContract.UserMsgPresenter {
    private Activity activity;
    private ApiService apiClient;
    private DownloadRepository repository;
    private UserMsgContract.UserMsgView view;

    private io.reactivex.a.a_2 disposables;

    public UserInfoPresenter2(Activity activity, ApiService apiClient, UserMsgContract.UserMsgView view) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.a.a_2();
        repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void deleteMessage(String id) {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiClient.deleteMessage(id))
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
                                view.onDeleteSuccess();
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

    @Override
    public void markMessageRead(String id) {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiClient.markMessageRead(id))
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
                                ToastUtils.showToast(activity, "");
                                view.onReadSuccess();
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
    public void loadMessages() {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiClient.getConfig())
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
                                view.showMessages(EntityJsonParser.parseList(json, UserMsg.class));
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
}
