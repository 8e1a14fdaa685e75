package net.symemex.android.uicontrol.presenter;

import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.UserMsg;
import net.symemex.android.uicontrol.contract.JsonObjectPresenter;
import net.symemex.android.uicontrol.contract.JsonObjectView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.JsonParser;
import net.symemex.android.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */

public class UserInfoPresenter implements JsonObjectPresenter {

    /**
     * Presenter for the user profile. load caches profile fields in preferences and passes the
     * parsed object to the view.
     */
    private JsonObjectView view;
    private Context context;
    private DownloadRepository repository;
    private io.reactivex.a.a_2 disposables;
    private ApiService apiService;
    private SharedPrefs preferences;

    public UserInfoPresenter(Context context, ApiService apiService,
                             SharedPrefs preferences, JsonObjectView view) {
        this.context = context;
        this.apiService = apiService;
        this.preferences = preferences;
        this.view = view;
        this.disposables = new io.reactivex.a.a_2();
        this.repository = DownloadRepositoryImpl.getInstance();
        view.onData(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        disposables.c();
        disposables = null;
        repository = null;
        // After onStop, load and retry throw NullPointerException on repository.
        view = null;
    }

    /**
     * 加载用户信息
     */
    @Override
    public void load() {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getUserInfo())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<JSONObject>() {
                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
                        view.onLoading();
                    }
                    @Override
                    public void a(Throwable e) {
                        view.onError();
                    }
                    @Override
                    public void c(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                // 缓存用户基本信息
                                preferences.putLong("req_info_time", System.currentTimeMillis());
                                // The fetch time is stored first. If a later field is missing, a
                                // getter throws after some keys are written: earlier keys are
                                // updated, later keys keep old values, and showJson is not called.
                                preferences.putString("nickname", jsonObject.getString("nickname"));
                                // The stored key is spelled "phoneNnmber" while the JSON field is
                                // "phoneNumber". Readers of this preference must use the stored
                                // spelling.
                                preferences.putString("phoneNnmber", jsonObject.getString("phoneNumber"));
                                preferences.putString("user_info_site", jsonObject.getString("siteId"));
                                preferences.putInt("vipFlag", jsonObject.getInt("vipFlag"));
                                preferences.putLong("expiredAt", jsonObject.getLong("expiredAt"));
                                preferences.putString("user_info_head_icon", jsonObject.getString("head"));
                                // The symemexNo value is stored under "user_info_apukka_number", and
                                // readers must use that key.
                                preferences.putString("user_info_apukka_number", jsonObject.getString("symemexNo"));
                                view.showJson(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void j_() {
                        view.onError();
                    }
                });
        disposables.a(disposable);
    }

    /**
     * 获取用户消息并统计未读数量
     */
    @Override
    public void retry() {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getConfig())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<JSONObject>() {
                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
                        view.onLoading();
                    }
                    @Override
                    public void a(Throwable e) {
                        view.onError();
                    }
                    @Override
                    public void c(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                List<UserMsg> msgs = JsonParser.parseList(jsonObject, UserMsg.class);
                                // Example: five messages with two read give number 3, so
                                // showJsonResult gets true, 3 and the parsed object. With none
                                // unread it gets false and 0.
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
                    public void j_() {
                        view.onError();
                    }
                });
        disposables.a(disposable);
    }

}
