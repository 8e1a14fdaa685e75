/*
 * Loads VIP products and banners, and runs a purchase in three steps. First, purchaseProduct
 * stores its arguments and asks portalService to check the network. The answer then arrives as a
 * message on networkHandler. Finally, on success an order is requested and handed to PayManager,
 * which reports back through this presenter's onSuccess or onFailure. Server answers go through
 * request and an Answer subscriber that calls onAnswer only for code 0.
 */
package net.symemex.android.uicontrol.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import net.symemex.android.request.ApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.uicontrol.contract.ProductContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.pay.PayCallback;
import net.symemex.android.utils.pay.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP products for a phone number, the product banners, and buying a product: after a network
 * check an order is created and paid through PayManager with the chosen pay type (0 Alipay,
 * 1 WeChat, 2 QQ wallet, the order of the pay type list).
 */
public class ProductPresenter implements ProductContract.Presenter, PayCallback {

    /**
     * Indexed by payType: 0 gives "alipay" and 2 gives "qpay". A payType outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException inside networkHandler.
     */
    private static final String[] CHANNELS = {"alipay", "wechatpay", "qpay"};

    private Context context;
    private ApiService apiService;
    private PortalService portalService;
    private ProductContract.ProductView view;
    private SharedPrefs prefs;
    private DownloadRepository repository;
    private CompositeDisposable disposables;
    /**
     * These hold purchaseProduct's arguments until networkHandler runs. A second purchase before
     * that overwrites them, and the order uses the latest values.
     */
    private int productId;
    private String phone;
    private int payType;

    /** permissionState (READ_PHONE_STATE) is not needed here. */
    public ProductPresenter(Context context, ApiService apiService, PortalService portalService,
                            ProductContract.ProductView view, int permissionState, SharedPrefs prefs) {
        this.context = context;
        this.apiService = apiService;
        this.portalService = portalService;
        this.view = view;
        this.prefs = prefs;
        this.repository = DownloadRepositoryImpl.getInstance();
        this.disposables = new CompositeDisposable();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        disposables.clear();
        // Dropping queued messages keeps a late network answer from starting an order after
        // onStop.
        networkHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void loadProduct(String phone) {
        request(apiService.getProducts(phone), new Answer() {
            @Override
            void onAnswer(String data) throws JSONException {
                view.showProducts(EntityJsonParser.parseProducts(new JSONObject(data).getJSONArray("products")));
            }
        });
    }

    @Override
    public void refresh() {
        request(apiService.getProfile(), new Answer() {
            @Override
            void onAnswer(String data) throws JSONException {
                view.showProductBanners(EntityJsonParser.parseUiBanners(new JSONObject(data)));
            }
        });
    }

    @Override
    public void purchaseProduct(int productId, String phone, int payType) {
        this.productId = productId;
        this.phone = phone;
        this.payType = payType;
        view.onLoading();
        portalService.checkNetwork(networkHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler networkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 200 goes to onFailure with the no-network text, and no order is
            // requested.
            if (msg.what != 200) {
                onFailure("支付失败,当前无网络");
                return;
            }
            // The channel name is saved before the order request, whatever that request's outcome.
            prefs.putString("pay_type", CHANNELS[payType]);
            request(apiService.purchaseProduct(productId, 1, phone, CHANNELS[payType], 1), new Answer() {
                @Override
                void onAnswer(String data) throws JSONException {
                    JSONObject order = new JSONObject(data);
                    PayManager payManager = PayManager.getInstance(context);
                    // Setting the callback on the shared PayManager routes the pay result back to
                    // onSuccess or onFailure here.
                    payManager.setCallback(ProductPresenter.this);
                    if (payType == 0) {
                        payManager.payWithAlipay(order.getString("orderInfo"), order.getString("orderSign"));
                    } else {
                        // Non-Alipay types shift down by one: payType 1 becomes channel 0 and
                        // payType 2 becomes channel 1.
                        payManager.payByChannel(payType - 1, context, order.getString("orderInfo"), order.getString("orderSign"));
                    }
                }
            });
        }
    };

    @Override
    public void onSuccess(String msg) {
        view.showLoading();
        view.showPurchaseResult(true);
    }

    @Override
    public void onFailure(String msg) {
        view.onError();
        ToastUtils.showToast(context, TextUtils.isEmpty(msg) ? "支付失败" : msg);
    }

    /**
     * Every server call shares this chain: posted on io, answered on the main thread, and tracked
     * so onStop cancels it.
     */
    private void request(com.symemex.net.http.rest.HttpRequest<String> request, Answer answer) {
        disposables.add(repository.postRequestWithMessages(request)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(answer));
    }

    /** One answer of the server: code 0 hands its data on, another code shows the server's text. */
    private abstract class Answer extends DisposableSubscriber<JSONObject> {

        abstract void onAnswer(String data) throws JSONException;

        @Override
        protected void onStart() {
            super.onStart();
            view.onLoading();
        }

        @Override
        public void onNext(JSONObject json) {
            try {
                if (json.getInt("code") == 0) {
                    // Here data reaches onAnswer as the raw string, and each caller parses it
                    // itself.
                    onAnswer(json.getString("data"));
                } else {
                    // Other codes show the server's data text as a toast.
                    ToastUtils.showToast(context, json.getString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable t) {
            view.onError();
        }

        @Override
        public void onComplete() {
            view.onError();
        }
    }
}
