/*
 * Runs a phone-number change in three steps. connect checks the number and opens a confirmation
 * dialog; the dialog's confirm button sends an SMS code and starts a 60-step countdown; disconnect
 * submits the four-digit code to bind the new number. The number given to connect is kept in a
 * field and reused by the SMS and bind requests, so connect must run first. Server calls go
 * through the shared download repository on the io scheduler with results on the main thread, and
 * the presenter also acts as the click listener for the dialog's buttons.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.schedulers.Schedulers;

import net.symemex.android.R;
import net.symemex.android.activity.RegisterActivity;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.ConnectContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneChangeDialogPresenter implements View.OnClickListener,ConnectContract.ConnectPresenter {

    private ApiService api;
    private Context context;
    private Activity activity;
    private ConnectContract.ConnectView view;
    private CompositeDisposable disposables;
    private DownloadRepository rxClient;

    private Dialog dialog;
    /**
     * Package-private; it is filled in only when connect inflates the dialog layout.
     */
    TextView phoneText;
    private SharedPrefs preferences;
    /**
     * Set by connect and read later by sendVerificationCode, by the bind request and when the new
     * number is saved; it stays null until connect runs.
     */
    private String phoneNumber;

    public PhoneChangeDialogPresenter(Context context, ApiService api, ConnectContract.ConnectView view,SharedPrefs preferences) {
        this.context = context;
        this.view = view;
        this.api = api;
        this.preferences = preferences;

        activity = (Activity) context;
        disposables = new CompositeDisposable();
        rxClient = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Clearing also stops a running countdown, so the view gets no more ticks after onStop.
        disposables.clear();
        view = null;
        rxClient = null;
        dialog = null;
    }

    private void startCountdown() {

        // The repository supplies countdown(60), and every emitted Integer is passed to the view.
        // The flag is true only for the value 1, so ticks 3, 2, 1 give false, false, true.
        Disposable disposable = rxClient.countdown(60)
                .onBackpressureDrop().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Integer>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128 );
                    }


                    @Override
                    public void onNext(Integer values) {
                        if (values == 1) {

                            view.onConnectResult(values, true);
                        } else {
                            view.onConnectResult(values, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void connect(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        // A number passes only if it has at least 11 characters and RegisterActivity.isValidInput
        // accepts it. A null or empty input fails the length test and gets a warning dialog
        // instead.
        if (phoneNumber.length() >= 11 && RegisterActivity.isValidInput(phoneNumber)) {
            // An analytics event is recorded before the dialog is built.
            MobclickAgent.onEvent(activity, "btn_getCaptcha");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.PromptDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(context);
             View dialogView = inflater.inflate(R.layout.auth_code_dialog, null);
            // The button bound to cancel_auth_codes is stored as affirm, and the one bound to
            // affirm_auth_codes as cancel. onClick dispatches on view ids, so the ids decide what
            // each button does, not these variable names.
            Button affirm = (Button) dialogView.findViewById(R.id.cancel_auth_codes);
            Button cancel = (Button) dialogView.findViewById(R.id.affirm_auth_codes);
            phoneText = (TextView) dialogView.findViewById(R.id.show_chang_phone);

            cancel.setOnClickListener(this);
            affirm.setOnClickListener(this);
            builder.setView(dialogView);

            phoneText.setText(phoneNumber);
            // The dialog is kept in a field because onClick has to dismiss it.
            dialog = builder.create();
            dialog.show();

        } else {
            AppUtils.showWarningDialog(activity, "请输入正确的手机号码");
        }
    }

    public void sendVerificationCode(String phone) {
        // The phone number is sent with type 2 and "sms". This method runs from onClick with the
        // number that connect stored.
        Disposable disposable = rxClient.postRequestWithMessages(api.sendSmsCode(2, phone, "sms"))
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
                        view.onLoading();
                    }

                    @Override
                    public void onNext(JSONObject values) {
                        try {
                            int code = values.getInt("code");
                            String data = values.getString("data");
                            if (code == 0) {
                                //获取验证码成功,激活验证码按钮,提示验证码已发送到用户手机号
                                JSONObject info = JSONObjectInstrumentation.init(data);
                                // the returned code must be present, but it is never written to the log
                                info.getString("securityCode");
                                ToastUtils.show(activity, "");
                                // The countdown starts only after a code 0 reply, so a rejected
                                // request never starts the 60-step timer.
                                startCountdown();
                                view.showLoading();
                            } else {
                                // The server's data text is shown as the reason for a non-zero
                                // code.
                                AppUtils.showWarningDialog(activity, values.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                        // A network failure gets the same warning text as a failed bind below.
                        AppUtils.showWarningDialog(activity, "当前网络不佳,你可以尝试使用数据流量获取验证码");
                    }
                });
        disposables.add(disposable);
    }
    @Override
    public void disconnect(String password) {
        // Only a four-character code is submitted; any other length shows a warning and sends
        // nothing. password must not be null.
        if (password.length() == 4) {

            // The number sent is the field set by connect, not one passed to this method, together
            // with type 2 and the entered code.
            Disposable disposable = rxClient.postRequestWithMessages(api.bindPhone(2,phoneNumber,password))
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
                            view.onLoading();
                        }

                        @Override
                        public void onNext(JSONObject values) {
                            try {
                                int code = values.getInt("code");
                                if (code == 0) {
                                    view.hideLoading();
                                    // The new number is written to preferences only after the
                                    // server accepts the code, under the key shown.
                                    preferences.putString("phoneNnmber",phoneNumber);
                                } else {

                                    // Any non-zero code shows the already_binding string resource;
                                    // the reply's data is not read.
                                    AppUtils.showWarningDialog(activity, context.getString(R.string.already_binding));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onError();
                            AppUtils.showWarningDialog(activity, "当前网络不佳,你可以尝试使用数据流量获取验证码");
                        }


                    });
            disposables.add(disposable);
            // The analytics event is recorded when the request starts, before any reply arrives.
            MobclickAgent.onEvent(context, "btn_set_change_phone_confirm");

        } else {

            AppUtils.showWarningDialog(activity, "");
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel_auth_codes id only closes the dialog. The affirm_auth_codes id closes it,
        // sends the SMS code to the stored number and records an analytics event.
        switch (v.getId()) {
            case R.id.cancel_auth_codes:
                dialog.dismiss();
                break;
            case R.id.affirm_auth_codes:
                dialog.dismiss();
                sendVerificationCode(phoneNumber);
                MobclickAgent.onEvent(context,"btn_set_chage_phone_verifiycode");
                break;
            default:
                break;
        }

    }


}
