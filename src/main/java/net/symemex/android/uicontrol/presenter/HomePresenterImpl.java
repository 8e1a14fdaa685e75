/*
 * Feeds the home screen from five sources. loadMenu, loadNotices, loadBanners and loadHot each
 * post one ApiService request through DownloadRepository, and loadRecommend reads local download
 * records through the ContentResolver. Every load subscribes on the io scheduler, delivers on the
 * main thread and adds its Disposable to one CompositeDisposable. Server JSON is checked for code
 * 0, and its data goes through EntityJsonParser to the matching view method. onStop cancels
 * everything and drops the references, so loads must be called only between construction and
 * onStop.
 */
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
import net.symemex.android.uicontrol.contract.HomeContract.HomePresenter;
import net.symemex.android.uicontrol.contract.HomeContract.HomeView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页presenter
 */

public class HomePresenterImpl implements HomePresenter {

    /**
     * Presenter for the home screen. Each load method starts one request and adds it to
     * disposables. onStop nulls the fields, so an instance cannot be reused after onStop.
     */
    private HomeView view;
    private Context context;
    /**
     * Holds every running load, so onStop can cancel them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Taken from the context once, in the constructor, for loadRecommend; onStop sets it to null.
     */
    private ContentResolver contentResolver;
    /**
     * Comes from DownloadRepositoryImpl.getInstance, as in FileManagePresenter, and supplies both
     * the network posts and the local record reads used here.
     */
    private DownloadRepository repository;
    /**
     * Supplies the requests for getBanners, getTaskList, getProfile and getGameLists; onStop does
     * not clear it.
     */
    private ApiService apiService;

    /**
     * The view gets this presenter through setPresenter only after every field is assigned, so the view
     * may call a load method from inside setPresenter.
     */
    public HomePresenterImpl(Context context, HomeView view, ApiService apiService) {
        this.view = view;
        this.context = context;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.contentResolver = context.getContentResolver();
        this.repository = DownloadRepositoryImpl.getInstance();
        this.apiService = apiService;
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Clearing first cancels every running load before view becomes null.
        disposables.clear();
        // After these assignments, any load call throws NullPointerException as soon as it reaches
        // repository or disposables.
        disposables = null;
        view = null;
        repository = null;
        contentResolver = null;
    }

    @Override
    public void loadMenu() {
        // Unlike the other loads this uses postRequest, whose items are HttpResponse<String>
        // wrappers with an outer code, not plain JSONObject replies.
        io.reactivex.disposables.Disposable disposable = repository.postRequest(apiService.getBanners())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<HttpResponse<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // super.onStart has already requested Long.MAX_VALUE, so demand stays
                        // unbounded after this request(128).
                        request(128L);
                        // Only loadMenu puts the view into its loading state.
                        view.onLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reaches both showError and onError, in that order.
                        view.showError();
                        view.onError();
                    }

                    @Override
                    public void onNext(HttpResponse<String> response) {
                        // The outer response code must equal 1. For any other value this callback
                        // makes no view call at all.
                        if (response.getCode().equals(1)) {
                            // The data object is turned back into text so that it can be checked
                            // and parsed as JSON.
                            String json = response.getData().toString();
                            try {
                                // A body that is not JSON goes to showError. A JSON body without
                                // "code" or "data" only logs the JSONException, and the view gets
                                // no further call.
                                if (EntityJsonParser.isJson(json)) {
                                    JSONObject reader = JSONObjectInstrumentation.init(json);
                                    int code = reader.getInt("code");
                                    // Only inner code 0 reaches showMenu; for example, outer 1
                                    // with inner 0 shows the parsed menu items.
                                    if (code == 0) {
                                        // "data" is read as text and parsed again, so it may
                                        // arrive either as a nested object or as a JSON-encoded
                                        // string.
                                        JSONObject data = JSONObjectInstrumentation.init(reader.getString("data"));
                                        // parseMenuItems receives the data object, and the parsed
                                        // list goes to showMenu as it is.
                                        List<MenuItme> banners = EntityJsonParser.parseMenuItems(data);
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
                                // The exception is only printed, and the subscription keeps
                                // waiting for further items or completion.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        // Each call adds a fresh subscription, so calling a load twice runs two requests whose
        // results both reach the view.
        disposables.add(disposable);
    }

    @Override
    public void loadNotices() {
        // One local notice is shown at once, so the notice list is not empty while the request
        // runs. showNotices is called again with the server list only when the inner code is 0.
        SiteNotice notice = new SiteNotice("1", 1, "欢迎来到示例热点", "欢迎来到示例热点", "欢迎来到示例热点");
        List<SiteNotice> noticeList = new ArrayList<>();
        noticeList.add(notice);
        view.showNotices(noticeList);
        // Notices are built from the getTaskList response; postRequestWithMessages delivers each
        // reply as a JSONObject.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getTaskList())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // As in loadMenu, super.onStart has already made demand unbounded, so
                        // adding 128 changes nothing.
                        request(128L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the local notice stays the last list given to showNotices,
                        // and only onError is called.
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            int code = json.getInt("code");
                            // data is read before code is checked, so a reply without "data"
                            // throws JSONException even when code is non-zero; either way only the
                            // stack trace is printed.
                            String data = json.getString("data");
                            // Non-zero codes are dropped silently here, while loadMenu reports
                            // them through showEntry.
                            if (code == 0) {
                                // data must itself parse as a JSON object; a JSON array here
                                // throws and is only printed.
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                List<SiteNotice> notices = EntityJsonParser.parseSiteNotices(jsonObject);
                                // parseSiteNotices gets the data object, and its list goes to
                                // showNotices as a second call after the local one.
                                view.showNotices(notices);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void loadBanners() {
        // Banners are parsed from the getProfile response, whose "data" must parse as a JSON
        // object.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getProfile())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only call onError; showBanners is not called.
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            // As in loadNotices, data is read before code, so a reply without it
                            // is only printed.
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                // parseUiBanners gets the whole data object, and its result goes
                                // straight to showBanners.
                                view.showBanners(EntityJsonParser.parseUiBanners(jsonObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        // As in every load, the disposable joins the shared container only after subscribeWith has
        // already started the request.
        disposables.add(disposable);
    }

    @Override
    public void loadRecommend() {
        // Reads through contentResolver, which onStop sets to null, so this is also unusable after
        // onStop.
        io.reactivex.disposables.Disposable disposable = repository.loadAllList(contentResolver)
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<FileDownloaderTable>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read of the local records only calls onError.
                        view.onError();
                    }

                    @Override
                    public void onNext(List<FileDownloaderTable> posts) {
                        // These are the same locally stored download records that
                        // FileManagePresenter lists; no server request is made.
                        view.showRecommend(posts);
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void loadHot() {
        // Hot items come from the getGameLists response; like the other JSONObject loads, it acts
        // only on code 0.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getGameLists())
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            // The order is the same as in the other JSONObject loads: code and
                            // data are both read first, and only code 0 goes on to parsing.
                            int code = json.getInt("code");
                            String data = json.getString("data");
                            if (code == 0) {
                                // Here "data" must be a JSON array. An object makes init throw
                                // JSONException, which is only logged.
                                JSONArray jsonArray = JSONArrayInstrumentation.init(data);
                                view.showHot(EntityJsonParser.parseGameItems(jsonArray));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

}
