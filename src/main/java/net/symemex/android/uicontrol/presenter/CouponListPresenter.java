/*
 * Presents coupons in three ways: it loads a page of coupons, redeems a coupon by its active code,
 * and removes a coupon once the user confirms in a dialog. Each server call goes through the
 * shared download repository as an RxJava pipeline that runs on the io scheduler and reports on
 * the main thread. Every reply carries an int "code" and a string "data": code 0 means success,
 * and any other code shows data in a warning dialog. All subscriptions go into one
 * CompositeDisposable that onStop clears before it sets the view and repository to null.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.view.View;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.entity.Coupon;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.CouponContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.NormalDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListPresenter implements CouponContract.CouponPresenter {
    private CouponContract.CouponView view;
    private ApiService api;
    private CompositeDisposable disposables;
    private DownloadRepository rxClient;
    private Activity activity;

    public CouponListPresenter( CouponContract.CouponView view, ApiService api, Activity activity) {

        this.view = view;
        this.api = api;
        this.activity = activity;
        disposables = new CompositeDisposable();
        rxClient = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // clear disposes every pending request first, so none of their callbacks can reach the
        // view after it is set to null below. The CompositeDisposable itself stays usable.
        disposables.clear();
        rxClient = null;
        view = null;
    }

    @Override
    public void useCoupon(String activeCode) {
        // The active code goes to api.useCoupon unchanged, and the resulting request runs through
        // the same io and main-thread scheduling as the other calls.
        Disposable disposable = rxClient.postRequestWithMessages(api.useCoupon(activeCode))
                .onBackpressureDrop().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<JSONObject>() {

                    @Override
                    public void onComplete() {
                        view.onError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128 );
                        // onLoading is called as the subscription starts, before the reply
                        // arrives.
                        view.onLoading();
                    }

                    @Override
                    public void onNext(JSONObject values) {

                        try {
                            int code = values.getInt("code");
                            String data = values.getString("data");
                            if (code == 0) {
                                // On success the view only gets showLoading; nothing else is read
                                // from data.
                                view.showLoading();
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }


    @Override
    public void loadCoupons(boolean isMine, int page, int pageSize) {
        // page and pageSize go to getCouponList unchanged, together with isMine and null as the
        // fourth argument.
        Disposable disposable = rxClient.postRequestWithMessages(api.getCouponList(isMine, page, pageSize,null))
                .onBackpressureDrop().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<JSONObject>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // This load does not call onLoading when it starts, unlike the redeem and
                        // remove requests.
                        request(128 );
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject values) {
                        try {
                            int code = values.getInt("code");
                            String data = values.getString("data");
                            if (code == 0) {
                                // data is parsed as one JSON object, and the whole object goes to
                                // EntityJsonParser.parseList with Coupon.class, which builds the
                                // list shown by the view.
                                JSONObject items = JSONObjectInstrumentation.init(data);
                                List<Coupon> couponList = EntityJsonParser.parseList(items, Coupon.class);
                                view.showCoupons(couponList);
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            // Malformed replies are only printed, so the list on screen stays as
                            // it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Opens a confirmation dialog and does nothing else at first. The removeCoupon request is
     * posted only after a left-button click, and count reaches the view only after the server
     * answers with code 0.
     */
    @Override
    public void receiveCoupon(final String couponId, final int count) {
        // The dialog is built and shown at once. setCanceledOnTouchOutside(true) lets a tap
        // outside close it without sending any request.
        new NormalDialog.Builder(activity)
                .setHeightRatio(0.23f)
                .setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitle("")
                .setContent("是否删除此卡券")
                .setContentColor(R.color.shadow_black)
                .setSingleButton(false)
                .setLeftText("")
                .setLeftColor(R.color.tab__not_select_color)
                .setRightText("")
                .setRightColor(R.color.home_bg_color)
                .setCanceledOnTouchOutside(true).setButtonListener(new DialogCallbacks.DualClickListener() {
            @Override
            public void onLeftClick(Object object, View v) {
                // The listener gets the dialog as an Object and casts it to NormalDialog, so the
                // builder must pass the dialog itself as the first argument.
                confirmRemove((NormalDialog) object, v);
            }

            public void closeDialog(NormalDialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(Object object, View v) {
                // The right button only dismisses the dialog; no request is made.
                closeDialog((NormalDialog) object, v);
            }

            public void confirmRemove(NormalDialog dialog, View v) {
                dialog.dismiss();
                // couponId and count are captured from the final parameters of receiveCoupon.
                // rxClient, view and disposables are read when the click happens, not when the
                // dialog opens.
                Disposable disposable = rxClient.postRequestWithMessages(api.removeCoupon(couponId))
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSubscriber<JSONObject>() {
                            @Override
                            public void onComplete() {
                                view.onError();
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                request(128 );
                                view.onLoading();
                            }

                            @Override
                            public void onNext(JSONObject values) {
                                try {
                                    int code = values.getInt("code");
                                    String data = values.getString("data");
                                    if (code == 0) {
                                        // On success the view gets the count passed to
                                        // receiveCoupon, and then a warning dialog is shown.
                                        view.showCount(count);
                                        AppUtils.showWarningDialog(activity, "");
                                    } else {
                                        AppUtils.showWarningDialog(activity, data);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.onError();
                            }
                        });


                // The removal joins the presenter's CompositeDisposable, so onStop also cancels a
                // removal that is still in flight.
                disposables.add(disposable);
            }
        }).create().show();


    }

}
