package net.symemex.android.uicontrol.presenter;

import android.content.ContentResolver;
import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.symemex.net.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.entity.SiteNotice;
import net.symemex.android.uicontrol.contract.HomePresenter;
import net.symemex.android.uicontrol.contract.HomeView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.JsonParser;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页presenter
 */

public class HomePresenter2 implements HomePresenter {

    /**
     * Presenter for the home screen. Each load method starts one request and adds it to
     * disposables. onStop nulls the fields, so an instance cannot be reused after onStop.
     */
    private HomeView view;
    private Context context;
    private io.reactivex.a.a_2 disposables;
    private ContentResolver contentResolver;
    private DownloadRepository repository;
    private ApiService apiService;

    /**
     * The view gets this presenter through onData only after every field is assigned, so the view
     * may call a load method from inside onData.
     */
    public HomePresenter2(Context context, HomeView view, ApiService apiService) {
        this.view = view;
        this.context = context;
        this.disposables = new io.reactivex.a.a_2();
        this.contentResolver = context.getContentResolver();
        this.repository = DownloadRepositoryImpl.getInstance();
        this.apiService = apiService;
        view.onData(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        disposables.c();
        // After these assignments, any load call throws NullPointerException as soon as it reaches
        // repository or disposables.
        disposables = null;
        view = null;
        repository = null;
        contentResolver = null;
    }

    @Override
    public void loadMenu() {
        io.reactivex.a.b_2 disposable = repository.postRequest(apiService.getBanners())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<HttpResponse<String>>() {
                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
                        view.onLoading();
                    }

                    @Override
                    public void a(Throwable e) {
                        view.showError();
                        view.onError();
                    }

                    @Override
                    public void c(HttpResponse<String> response) {
                        // The outer response code must equal 1. For any other value this callback
                        // makes no view call at all.
                        if (response.getCode().equals(1)) {
                            String json = response.getData().toString();
                            try {
                                // A body that is not JSON goes to showError. A JSON body without
                                // "code" or "data" only logs the JSONException, and the view gets
                                // no further call.
                                if (JsonParser.isJson(json)) {
                                    JSONObject reader = JSONObjectInstrumentation.init(json);
                                    int code = reader.getInt("code");
                                    if (code == 0) {
                                        // "data" is read as text and parsed again, so it may
                                        // arrive either as a nested object or as a JSON-encoded
                                        // string.
                                        JSONObject data = JSONObjectInstrumentation.init(reader.getString("data"));
                                        List<MenuItme> banners = JsonParser.parseMenuItems(data);
                                        view.showMenu(banners);
                                    } else {
                                        // Any inner code other than 0 goes to showEntry together
                                        // with the outer code, for example outer 1 and inner 3.
                                        view.showEntry(response.getCode(), code);
                                    }
                                } else {
                                    view.showError();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
    public void loadNotices() {
        // One local notice is shown at once, so the notice list is not empty while the request
        // runs. showNotices is called again with the server list only when the inner code is 0.
        SiteNotice notice = new SiteNotice("1", 1, "欢迎来到示例热点", "欢迎来到示例热点", "欢迎来到示例热点");
        List<SiteNotice> noticeList = new ArrayList<>();
        noticeList.add(notice);
        view.showNotices(noticeList);
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getTaskList())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<JSONObject>() {

                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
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
                            // Non-zero codes are dropped silently here, while loadMenu reports
                            // them through showEntry.
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                List<SiteNotice> notices = JsonParser.parseNotices(jsonObject);
                                view.showNotices(notices);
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
    public void loadBanners() {
        // Banners are parsed from the getProfile response, whose "data" must parse as a JSON
        // object.
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getProfile())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<JSONObject>() {

                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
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
                                view.showBanners(JsonParser.parseBanners(jsonObject));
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
    public void loadRecommend() {
        // Reads through contentResolver, which onStop sets to null, so this is also unusable after
        // onStop.
        io.reactivex.a.b_2 disposable = repository.loadAllList(contentResolver)
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<List<FileDownloaderTable>>() {

                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
                    }

                    @Override
                    public void a(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void c(List<FileDownloaderTable> posts) {
                        view.showRecommend(posts);
                    }

                    @Override
                    public void j_() {
                        view.onError();
                    }
                });
        disposables.a(disposable);
    }

    @Override
    public void loadHot() {
        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getGameLists())
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<JSONObject>() {

                    @Override
                    protected void c() {
                        super.c();
                        a(128L);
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
                                // Here "data" must be a JSON array. An object makes init throw
                                // JSONException, which is only logged.
                                JSONArray jsonArray = JSONArrayInstrumentation.init(data);
                                view.showHot(JsonParser.parseGames(jsonArray));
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
