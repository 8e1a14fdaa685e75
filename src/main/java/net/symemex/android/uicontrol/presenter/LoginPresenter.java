/*
 * Drives the SMS login form. requestAuthCode and login check the input, post a request through the
 * repository, and hand the server's answer to an Answer subscriber, which shows loading on start
 * and calls onAnswer only for code 0. A sent code starts repository.countdown(60), whose values go
 * to showResult. A successful login stores user id, times, expiry and phone in SharedPrefs, plus
 * an expiring token entry in AppManager. Every request and the countdown sit in disposables, so
 * onStop cancels all of them together.
 */
package net.symemex.android.uicontrol.presenter;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.FormContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMS code login: sends the SMS or voice code (then counts 60 s down on the code button) and logs in
 * with phone, code and invitation code, keeping the session in the prefs the app reads.
 */
public class LoginPresenter implements FormContract.FormPresenter {

    private Context context;
    private FormContract.FormView view;
    private ApiService apiService;
    private SharedPrefs prefs;
    private DownloadRepository repository;
    private CompositeDisposable disposables;

    public LoginPresenter(Context context, FormContract.FormView view, ApiService apiService, SharedPrefs prefs) {
        this.context = context;
        this.view = view;
        this.apiService = apiService;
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
    }

    @Override
    public void requestAuthCode(String phone, final boolean voice, String method) {
        // Only the length is checked. "1380013800" (10 characters) gets the hint and no request,
        // while any 11 characters pass, digits or not.
        if (phone.length() != 11) {
            view.showHint("请输入正确的手机号码");
            return;
        }
        // Answer's onStart shows loading before the request goes out. The voice flag only picks
        // the message shown on success.
        disposables.add(repository.postRequestWithMessages(apiService.sendSmsCode(1, phone, method))
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Answer() {
                    @Override
                    void onAnswer(JSONObject data) {
                        view.showMessage(voice ? "请注意接听语音验证码来电" : "验证码已发送");
                        view.setSubmitEnabled(true);
                        // The countdown starts only after the server answers with code 0, so a
                        // refused or failed send starts none.
                        startCountdown();
                    }
                }));
    }

    @Override
    public void login(final String phone, String code, String inviteCode) {
        if (phone.length() != 11) {
            view.showHint("请输入正确的手机号码");
            return;
        }
        if (code.isEmpty()) {
            view.showHint("请输入验证码");
            return;
        }
        disposables.add(repository.postRequestWithMessages(apiService.register(phone, code, inviteCode))
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Answer() {
                    @Override
                    void onAnswer(JSONObject data) throws JSONException {
                        // expires is read first, so an answer without it throws JSONException
                        // before anything is stored. Answer.onNext catches and prints it, and
                        // clearInput is never reached.
                        long expires = data.getLong("expires");
                        prefs.putString("pref_symemex_user_id", data.getString("userId"));
                        // Both keys take the current time, one as a string of milliseconds and one
                        // as a long.
                        prefs.putString("pref_symemex_user_to", String.valueOf(System.currentTimeMillis()));
                        prefs.putLong("pref_symemex_login_time", System.currentTimeMillis());
                        prefs.putLong("pref_symemex_expires", expires);
                        prefs.putString("user_phone", phone);
                        // AppManager.put treats its last argument as seconds, so this entry reads
                        // back null once expires seconds have passed. The int cast keeps only the
                        // low 32 bits of a larger value.
                        AppManager.get(context).put("pref_symemex_user_token", "isOverdue", (int) expires);
                        view.clearInput();
                    }
                }));
    }

    private void startCountdown() {
        disposables.add(repository.countdown(60)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer seconds) {
                        // The second argument is true only when the emitted value is 1.
                        view.showResult(seconds, seconds == 1);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /** One answer of the server: code 0 hands its data on, another code shows the server's text. */
    private abstract class Answer extends DisposableSubscriber<JSONObject> {

        abstract void onAnswer(JSONObject data) throws JSONException;

        @Override
        protected void onStart() {
            super.onStart();
            view.onLoading();
        }

        @Override
        public void onNext(JSONObject json) {
            try {
                // With code 0 the data field must itself hold a JSON object string. Otherwise the
                // JSONException is caught below, printed, and the view hears nothing more.
                if (json.getInt("code") == 0) {
                    onAnswer(new JSONObject(json.getString("data")));
                } else {
                    // Any other code shows the server's data text as the title rather than as a
                    // message.
                    view.showTitle(json.getString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable t) {
            view.onError();
            view.showMessage("网络连接失败");
        }

        @Override
        public void onComplete() {
            view.onError();
        }
    }
}
