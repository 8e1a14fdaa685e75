package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.Paryticipation;
import net.symemex.android.uicontrol.contract.MinePresenter;
import net.symemex.android.uicontrol.contract.MineView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.JsonParser;
import net.symemex.android.utils.PromptUtil;
import net.symemex.android.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的参与--presenter
 */

public class ParticipationPresenter implements MinePresenter {

    /**
     * Presenter for the participation screen. On any request failure the view gets showEmpty
     * before onError.
     */
    private MineView view;
    private Context context;
    private DownloadRepository repository;
    private io.reactivex.a.a_2 disposables;
    private ApiService apiService;

    public ParticipationPresenter(Context context, ApiService apiService, MineView view) {
        this.context = context;
        this.apiService = apiService;
        this.view = view;
        this.disposables = new io.reactivex.a.a_2();
        this.repository = DownloadRepositoryImpl.getInstance();
        view.onData(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void selectTab(final int tabId) {
        // tabId goes straight to getFavoriteList. A successful answer must hold its list under
        // "items", or the JSONException is only logged.
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getFavoriteList(tabId))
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
                        view.showEmpty();
                        view.onError();
                    }

                    @Override
                    public void c(JSONObject json) {
                        try {
                            String data = json.getString("data");
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                List<Paryticipation> paryticipationList = JsonParser.parseParticipations(jsonArray);
                                view.showParticipations(paryticipationList);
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

    @Override
    public void loadUser(String user) {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getParticipation(user))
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
                        view.showEmpty();
                        view.onError();
                    }

                    @Override
                    public void c(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {

                                // On success no view method is called, and only the prompt is
                                // shown.
                                PromptUtil.show(context, "浏览");
                            } else {
                                // context must be an Activity whenever the server returns a
                                // non-zero code, or this cast throws ClassCastException. The
                                // "data" text is shown as the toast.
                                ToastUtil.show((Activity) context, data);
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

    @Override
    public void onStop() {
        // After onStop, selectTab, loadUser and deleteEntry throw NullPointerException on
        // repository.
        disposables.c();
        disposables = null;
        repository = null;
        view = null;
    }

    /**
     * 根据Id加载消息列表
     */
    @Override
    public void deleteEntry(int id) {
        // The id picks which message list is requested, and the parsed "items" go to showMessages.
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getMessages(id))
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
                        view.showEmpty();
                        view.onError();
                    }

                    @Override
                    public void c(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                view.showMessages(JsonParser.parseMessages(jsonArray));
                            } else {
                                // A non-zero code shows the "data" text as a toast, which again
                                // requires context to be an Activity.
                                ToastUtil.show((Activity) context, data);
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
