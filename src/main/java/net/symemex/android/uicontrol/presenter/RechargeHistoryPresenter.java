package net.symemex.android.uicontrol.presenter;

import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import net.symemex.android.request.ApiService;
import net.symemex.android.entity.RechargeHistory;
import net.symemex.android.uicontrol.contract.RechargePresenter;
import net.symemex.android.uicontrol.contract.RechargeView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.JsonParser;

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
    private io.reactivex.a.a_2 disposables;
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
        view = null;
    }

    /**
     * 加载历史
     */
    @Override
    public void loadHistory() {
        // History cached by the last non-empty answer is shown at once, before the network
        // replies. With no cache entry, nothing is shown until the request succeeds.
        JSONArray jsonHistory = cache.getJSONArray("order_history");
        if (jsonHistory != null) {
            List<RechargeHistory> historyList = JsonParser.parseRechargeHistory(jsonHistory);
            view.showHistory(historyList);
        }

        io.reactivex.a.b_2 disposable = repository.postRequestWithMessages(apiService.getAccountInfo())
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
                            // Both "data" and "code" must be present. If either is missing, the
                            // JSONException is only logged and the view gets no call, even for a
                            // non-zero code.
                            String data = json.getString("data");
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject jsonObject = JSONObjectInstrumentation.init(data);
                                JSONArray orderJSONArray = jsonObject.getJSONArray("items");
                                // Only a non-empty list overwrites the cache. An empty answer
                                // reports showRechargeResult(false) and leaves both the cache and
                                // the shown history as they were.
                                if (orderJSONArray.length() > 0) {
                                    cache.put("order_history", orderJSONArray);
                                    List<RechargeHistory> historyList = JsonParser.parseRechargeHistory(orderJSONArray);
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
                    public void j_() {
                        view.onError();
                    }
                });
        disposables.a(disposable);
    }

}
