/*
 * Shows recharge history on a RechargeView from two sources, the AppManager cache first and then
 * the server. loadHistory shows the cached order_history array at once if it exists, then requests
 * account info. A non-empty items array in the reply overwrites the cache entry and is shown
 * again. The server subscription is held in a CompositeDisposable that onStop clears before
 * nulling the container, repository and view.
 */
package net.symemex.android.uicontrol.presenter;

import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.RechargeHistory;
import net.symemex.android.uicontrol.contract.RechargeContract.RechargePresenter;
import net.symemex.android.uicontrol.contract.RechargeContract.RechargeView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.EntityJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值历史--presenter
 */

public class RechargeHistoryPresenter implements RechargePresenter {

    private RechargeView view;
    private Context context;
    private DownloadRepository repository;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private ApiService apiService;
    private AppManager cache;

    public RechargeHistoryPresenter(
            Context context,
            ApiService apiService,
            RechargeView view,
            AppManager cache) {
        this.context = context;
        this.apiService = apiService;
        this.view = view;
        this.cache = cache;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.repository = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        disposables.clear();
        disposables = null;
        repository = null;
        view = null;
    }

    /**
     * 加载历史
     */
    @Override
    public void loadHistory() {
        // A null result means nothing has been cached yet, so the view gets data only once the
        // request below succeeds.
        JSONArray jsonHistory = cache.getJSONArray("order_history");
        if (jsonHistory != null) {
            List<RechargeHistory> historyList = EntityJsonParser.parseRechargeHistories(jsonHistory);
            view.showHistory(historyList);
        }

        // The request goes out even when cached history was just shown, so the view can receive
        // showHistory twice, once from the cache and once from the server.
        io.reactivex.disposables.Disposable disposable = repository.postRequestWithMessages(apiService.getAccountInfo())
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
                        // Errors only switch the view to its error state; any cached history
                        // already shown stays on screen.
                        view.onError();
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        try {
                            String data = json.getString("data");
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                JSONArray orderJSONArray = jsonObject.getJSONArray("items");
                                // Example: an items array of 3 orders replaces the cache, is
                                // shown, and reports showRechargeResult(true). An array of 0
                                // leaves the older cache and list in place and reports false. A
                                // non-zero code does neither.
                                if (orderJSONArray.length() > 0) {
                                    cache.put("order_history", orderJSONArray);
                                    List<RechargeHistory> historyList = EntityJsonParser.parseRechargeHistories(orderJSONArray);
                                    view.showHistory(historyList);
                                    view.showRechargeResult(true);
                                } else {
                                    view.showRechargeResult(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after a normal completion as well, so a successful load also ends
                        // in onError.
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

}
