/*
 * Fetches the user's profile and configuration messages for a JsonObjectView. load requests user
 * info, writes selected fields into SharedPrefs, then passes the parsed object to the view. retry
 * requests config, parses it into UserMsg entries and counts the ones not yet read. Both run on
 * the io scheduler, deliver on the main thread and are tracked in one CompositeDisposable, which
 * onStop clears before nulling it, the repository and the view.
 */
package net.symemex.android.uicontrol.presenter;

import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.UserMsg;
import net.symemex.android.uicontrol.contract.JsonObjectContract.JsonObjectPresenter;
import net.symemex.android.uicontrol.contract.JsonObjectContract.JsonObjectView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */

public class UserInfoPresenter implements JsonObjectPresenter {

    private JsonObjectView view;
    private Context context;
    private DownloadRepository repository;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private ApiService apiService;
    private SharedPrefs preferences;

    public UserInfoPresenter(Context context, ApiService apiService,
                             SharedPrefs preferences, JsonObjectView view) {
        this.context = context;
        this.apiService = apiService;
        this.preferences = preferences;
        this.view = view;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // After this, repository and disposables are null, so load or retry cannot be called again
        // on this instance.
        disposables.clear();
        disposables = null;
        repository = null;
        view = null;
    }

    /**
     * 加载用户信息
     */
    @Override
    public void load() {
        // With code 0 the data string is parsed into a JSON object, and each cached field is read
        // with getString, getInt or getLong. If a key is missing, a JSONException stops the
        // sequence: fields written before it stay updated, including the request time, and
        // showJson is not called.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getUserInfo())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128L);
                        view.onLoading();
                    }
                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }
                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                // 缓存用户基本信息
                                preferences.putLong("req_info_time", System.currentTimeMillis());
                                preferences.putString("nickname", jsonObject.getString("nickname"));
                                // The JSON field phoneNumber is stored under the key phoneNnmber,
                                // so readers must use that exact spelling.
                                preferences.putString("phoneNnmber", jsonObject.getString("phoneNumber"));
                                preferences.putString("user_info_site", jsonObject.getString("siteId"));
                                // vipFlag is kept as an int and expiredAt as a long, exactly as
                                // the server returned them, with no conversion.
                                preferences.putInt("vipFlag", jsonObject.getInt("vipFlag"));
                                preferences.putLong("expiredAt", jsonObject.getLong("expiredAt"));
                                preferences.putString("user_info_head_icon", jsonObject.getString("head"));
                                // The symemexNo value is stored under "user_info_apukka_number", and
                                // readers must use that key.
                                preferences.putString("user_info_apukka_number", jsonObject.getString("symemexNo"));
                                // The view gets the same parsed object, so it can read fields that
                                // are not cached above.
                                view.showJson(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onComplete() {
                        // Normal completion also calls onError, so a successful load ends with
                        // showJson followed by onError.
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 获取用户消息并统计未读数量
     */
    @Override
    public void retry() {
        // Requests getConfig and expects its data to hold a list that EntityJsonParser.parseList
        // turns into UserMsg objects.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getConfig())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128L);
                        view.onLoading();
                    }
                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }
                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                List<UserMsg> msgs = EntityJsonParser.parseList(jsonObject, UserMsg.class);
                                // Counts unread messages. For example, 5 messages of which 2
                                // report isRead false give number 2, and the view receives (true,
                                // 2, jsonObject); an empty list gives (false, 0, jsonObject).
                                int number = 0;
                                for (UserMsg msg : msgs) {
                                    if (!msg.isRead()) {
                                        number++;
                                    }
                                }
                                view.showJsonResult(number > 0, number, jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onComplete() {
                        // Runs on normal completion too, so a successful retry ends with
                        // showJsonResult followed by onError.
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

}
