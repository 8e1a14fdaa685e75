/*
 * Applies a coupon from a toggle screen. The constructor sets the view's checked state from stored
 * preferences. toggle() fetches the first page of coupons for the stored order, takes the first
 * item's id and passes it to useCoupon(), which posts that id. Both requests run on the io
 * scheduler and deliver on the main thread, and both subscriptions go into one
 * CompositeDisposable. onStop() clears that container and nulls the view and repository, so
 * toggle() must not be called after it.
 */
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

    /**
     * Built from the activity, and used both to read "order_type" and "order_id" and to write the
     * flag set after a coupon is used.
     */
    private SharedPrefs prefs;
    private Activity activity;
    private ApiService apiClient;

    /**
     * Holds the list and use subscriptions so that onStop() can dispose any request still in
     * flight in one call.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    public OrderPresenter(ToggleContract.ToggleView view, ApiService apiClient, Activity activity) {
        this.view = view;
        this.apiClient = apiClient;
        this.activity = activity;
        prefs = new SharedPrefs(activity);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
        // The toggle is checked only when the stored "order_type" int equals 1; a stored 0 or 2
        // leaves it unchecked.
        view.setChecked(Boolean.valueOf(prefs.getInt("order_type") == 1));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        view = null;
        disposables.clear();
        repository = null;
    }

    @Override
    public void toggle() {
        // Requests page 1 with 10 items for the stored order id; onBackpressureDrop discards any
        // emission beyond what the subscriber has requested.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(
                apiClient.getCouponList(true, 1, 10, prefs.getString("order_id")))
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        JSONObject json = (JSONObject) o;
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject array = JSONObjectInstrumentation.init(data);
                                // get(0) on an empty "items" array throws JSONException, which the
                                // catch below only logs, so no coupon is used and the view gets no
                                // callback.
                                String couponId = ((JSONObject) array.getJSONArray("items").get(0)).getString("");
                                useCoupon(couponId);
                            } else {
                                // A non-zero code closes the screen and shows the server's data
                                // text in a warning dialog.
                                activity.finish();
                                AppUtils.showWarningDialog(activity, data);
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
                        // Asks for up to 128 items as soon as the subscriber starts, so the
                        // upstream can emit right away without overflowing that budget.
                        request(128);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed list request reports to the view and shows a connection
                        // warning, but unlike the use request it does not finish the activity.
                        view.onError();
                        AppUtils.showWarningDialog(activity, "网络好像出现了问题,请检查网络连接");
                    }
                });
        disposables.add(disposable);
    }

    private void useCoupon(String couponId) {
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiClient.useCoupon(couponId))
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        JSONObject json = (JSONObject) o;
                        int code = 0;
                        try {
                            code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                ToastUtils.showToast(activity, "");
                                // A successful use records is_req_info as true in prefs; a
                                // non-zero code only shows the server's text.
                                prefs.put("is_req_info", true);
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Every stream that finishes normally ends here, so the view gets
                        // onError() and the activity finishes whatever code the response carried.
                        view.onError();
                        activity.finish();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed use request also closes the screen, then tells the view and
                        // shows the connection warning.
                        activity.finish();
                        view.onError();
                        AppUtils.showWarningDialog(activity, "网络好像出现了问题,请检查网络连接");
                    }
                });
        disposables.add(disposable);
    }
}
