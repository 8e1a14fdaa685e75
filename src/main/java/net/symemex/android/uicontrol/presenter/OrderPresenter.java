package net.symemex.android.uicontrol.presenter;

import android.app.Activity;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.ToggleContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能: 优惠券
 */
public class OrderPresenter implements ToggleContract.TogglePresenter {
    private ToggleContract.ToggleView view;
    private DownloadRepository repository;

    private SharedPrefs prefs;
    private Activity activity;
    private ApiService apiClient;

    private io.reactivex.a.a_2 disposables;

    public OrderPresenter(ToggleContract.ToggleView view, ApiService apiClient, Activity activity) {
        this.view = view;
        this.apiClient = apiClient;
        this.activity = activity;
        prefs = new SharedPrefs(activity);
        disposables = new io.reactivex.a.a_2();
        repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
        view.setChecked(Boolean.valueOf(prefs.getInt("order_type") == 1));
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        view = null;
        disposables.c();
        repository = null;
    }

    @Override
    public void requestCoupon() {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(
                apiClient.getCouponList(true, 1, 10, prefs.getString("order_id")))
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2() {
                    @Override
                    public void c(Object o) {
                        JSONObject json = (JSONObject) o;
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject array = JSONObjectInstrumentation.init(data);
                                String couponId = ((JSONObject) array.getJSONArray("items").get(0)).getString("");
                                useCoupon(couponId);
                            } else {
                                activity.finish();
                                AppUtils.showWarningDialog(activity, data);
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
                        view.hideLoading();
                        AppUtils.showWarningDialog(activity, "网络好像出现了问题,请检查网络连接");
                    }
                });
        disposables.a(disposable);
    }

    private void useCoupon(String couponId) {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiClient.useCoupon(couponId))
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2() {
                    @Override
                    public void c(Object o) {
                        JSONObject json = (JSONObject) o;
                        int code = 0;
                        try {
                            code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                ToastUtils.showToast(activity, "");
                                prefs.put("is_req_info", true);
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
                        activity.finish();
                    }

                    @Override
                    protected void c() {
                        super.c();
                        a(128);
                    }

                    @Override
                    public void a(Throwable e) {
                        activity.finish();
                        view.hideLoading();
                        AppUtils.showWarningDialog(activity, "网络好像出现了问题,请检查网络连接");
                    }
                });
        disposables.a(disposable);
    }
}
