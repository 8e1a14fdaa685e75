/*
 * Shows a list of devices and tracks how many unbinds are left this month, keeping that number in
 * SharedPrefs under "remainUnbindTimes". refresh fetches order stats, stores the count sent by the
 * server and shows the "items" array. loadData posts the bindTerminal request for one device id
 * and, on success, lowers the stored count and tells the user how many remain. Both requests run
 * on the io scheduler through the shared download repository and report on the main thread, and
 * onStop clears their subscriptions.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.schedulers.Schedulers;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.JsonListContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUnbindPresenter implements JsonListContract.JsonListPresenter {
    private ApiService api;
    private JsonListContract.JsonListView view;
    private CompositeDisposable disposables;
    private DownloadRepository rxClient;
    private Activity activity;
    private SharedPrefs preferences;

    public DeviceUnbindPresenter(Context context,ApiService api , SharedPrefs preferences, JsonListContract.JsonListView view) {
        this.api = api;
        this.preferences = preferences;
        this.view = view;
        // The context is cast to Activity, so callers must pass an Activity; the warning dialogs
        // below are shown on it.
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
        view = null;
        disposables.clear();
        rxClient = null;
    }


    @Override
    public void loadData(String deviceId) {
        Disposable disposable = rxClient.postRequestWithMessages(api.bindTerminal(deviceId))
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
                        // onLoading fires as the request starts; refresh does not call it.
                        view.onLoading();
                    }

                    @Override
                    public void onNext(JSONObject values) {
                        try {
                            int code = values.getInt("code");
                            String data = values.getString("data");
                            if (code == 0) {
                                // The count is lowered only on a code 0 reply. A stored 3 becomes
                                // 2 and the message includes 2, while a stored 1 becomes 0 and the
                                // used-up message is shown. A stored 0 becomes -1, which also
                                // takes the used-up branch.
                                int reTimes = preferences.getInt("remainUnbindTimes");
                                reTimes = reTimes - 1;
                               String msg ;
                                if (reTimes > 0) {
                                     msg = "本月您还可解绑设备" + reTimes + "";
                                }else{
                                    msg = "本月您可解绑设备次数已用完";
                                }
                                // The same message goes to the view through showError and to a
                                // warning dialog.
                                view.showError(msg);
                                // The lowered value is saved, so the next loadData counts down
                                // from it until refresh replaces it with the server's number.
                                preferences.putInt("remainUnbindTimes", reTimes);
                                AppUtils.showWarningDialog(activity, "" + msg);
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                        // A transport failure also shows a network warning dialog; refresh only
                        // tells the view.
                        AppUtils.showWarningDialog(activity, "当前网络不佳,操作失败");
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void refresh() {
        Disposable disposable = rxClient.postRequestWithMessages(api.getOrderStats())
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
                    }

                    @Override
                    public void onNext(JSONObject values) {
                        try {
                            // data is read before the code is checked, so a reply without "data"
                            // ends in the catch even when code is non-zero.
                            String data = values.getString("data");
                            // A non-zero code is ignored here: no dialog and no view call.
                            if (values.getInt("code")==0){
                                JSONObject items = JSONObjectInstrumentation.init(data);
                                JSONArray list = items.getJSONArray("items");
                                // The server's count overwrites any locally lowered value. Both
                                // "items" and "remainUnbindTimes" must be present, or the
                                // JSONException skips showJsonList.
                                int times = items.getInt("remainUnbindTimes");
                                preferences.putInt("remainUnbindTimes",times);
                                view.showJsonList(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }
}
