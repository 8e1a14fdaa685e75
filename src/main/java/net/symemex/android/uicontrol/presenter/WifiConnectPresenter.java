/*
 * Shows Wi-Fi connection and portal-authorization state in a list view, and reacts to user taps,
 * Wi-Fi state broadcasts and scan results. Three flags, WiFiSwitchOn, setState and doubleConnect,
 * are set by the Wi-Fi callbacks, the mark methods and the message handler, and together they
 * decide what startScan does. startScan either turns Wi-Fi on, scans and joins a matching open
 * network, or starts a background query whose result is posted to the handler and passed on to the
 * portal service. Network requests are RxJava flows kept in one CompositeDisposable, and onStop
 * cancels them, unregisters the receivers and detaches the view.
 */
package net.symemex.android.uicontrol.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.symemex.android.MainActivity;
import net.symemex.android.R;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.api.response.DurationResponse;
import net.symemex.android.request.ApiService;
import net.symemex.android.service.NetworkHelper;
import net.symemex.android.service.PortalService;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.uicontrol.contract.WifiListContract;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.DeviceStore;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.HttpUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ScanResultFilter;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.network.WifiScanner;
import net.symemex.android.utils.network.WifiStateReceiver;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.NormalDialog;
import net.symemex.android.views.dialog.ScreenMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnectPresenter implements WifiListContract.WifiListPresenter,
        WifiStateReceiver.WifiStateListener, WifiScanner.ScanListener {
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Scanner whose results arrive in onScanResult; startScan and stopScan trigger scans, and
     * onStop stops it and removes its listener.
     */
    private WifiScanner networkReceiver;
    private PortalService connectionService;
    private Context context;
    private ApiService apiService;
    /**
     * Worker thread started by startScan for the background query; it only talks back by posting
     * message 24 or 18 to the handler, and onStop drops the reference.
     */
    private Thread connectThread;
    private Vibrator vibrator;
    private WifiManager wifiManager;
    private WifiInfo connectionInfo;
    private WifiListContract.WifiListView view;
    /**
     * True once the connection has reached a usable state, through message 200 with network
     * available or message 1101. While it is true, startScan only shows a toast and starts no new
     * query. Messages 500 and 302 and resetConnectionState clear it.
     */
    private boolean doubleConnect = false;
    /**
     * Warning dialog from the last failure message (1010 to 1012), kept so the next failure can
     * dismiss it before showing another.
     */
    private NormalDialog progressDialog;
    /**
     * Prompt shown after message 1101 when the duration data is marked first; each of its buttons
     * dismisses it before starting another screen.
     */
    private Dialog authorizeDialog;
    /**
     * Set when startScan asks for a scan; the next matching open scan result joins that network
     * once and clears the flag.
     */
    private boolean pendingConnect = false;
    /**
     * SSID of the current or targeted network, without quotes. It is shown with each connection
     * result and, after message 1101, saved as the "ssid" preference.
     */
    private String currentSsid = "";
    private DownloadRepository dataRepository;
    /**
     * Networks shown in the view. onConnectedWifi replaces its content, while onScanResult and
     * stopScan append to it. onStop sets it to null.
     */
    private List<net.symemex.android.entity.WifiInfo> wifiList = new ArrayList<>();
    private Activity activity;
    /**
     * Turns result codes into view state and flags. It receives messages from the background query
     * and is passed to every portal service call here. It runs on the looper of the thread that
     * built the presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The worker thread can post after onStop has removed the queued messages; with view
            // set to null, such late messages are ignored.
            if (view == null) {
                return;
            }
            switch (msg.what) {
                // The connection is marked usable only if the device reports network access. The
                // text shown depends on whether currentSsid contains the saved "ssid" preference.
                case 200:
                    if (ToastUtils.isNetworkAvailable(context)) {
                        view.setEnabled(true);
                        doubleConnect = true;
                        setState = true;
                        WiFiSwitchOn = true;
                        view.setScanning(true);
                        view.setLoading(false);
                        if (currentSsid.contains(preferences.getString("ssid"))) {
                            view.showConnectResult(currentSsid, "您已成功连接", true);
                        }else{
                            view.showConnectResult(currentSsid, context.getString(R.string.is_internet), true);
                        }
                    } else {
                        // Without network access the flags stay as they were, so the next
                        // startScan takes the same branch again.
                        view.setLoading(false);
                        view.showConnectResult("",context.getString(R.string.point_internet),false);
                    }
                    break;
                // Messages 500 and 302 lead to the same state: doubleConnect is cleared so the
                // next tap queries again, and both scanning and the view are switched off.
                case 500:
                    view.setEnabled(false);
                    doubleConnect = false;
                    setState = true;
                    WiFiSwitchOn = true;
                    view.setScanning(false);
                    view.setLoading(false);
                    view.showConnectResult(currentSsid, context.getString(R.string.point_internet), false);
                    break;
                case 302:
                    doubleConnect = false;
                    setState = true;
                    WiFiSwitchOn = true;
                    view.setScanning(false);
                    view.setLoading(false);
                    view.setEnabled(false);
                    view.showConnectResult(currentSsid, context.getString(R.string.point_internet), false);
                    break;
                // Success: connectionInfo is refreshed and currentSsid is stored as the "ssid"
                // preference, which message 200 and onScanResult later compare against.
                case 1101:
                    doubleConnect = true;
                    setState = true;
                    WiFiSwitchOn = true;
                    view.setScanning(true);
                    view.setLoading(false);
                    connectionInfo = wifiManager.getConnectionInfo();
                    view.showConnectResult(currentSsid,"您已成功连接",true);
                    preferences.putString("ssid", currentSsid);

                    // msg.obj must be a DurationData here; any other type throws
                    // ClassCastException on the main thread.
                    DurationResponse.DurationData data = (DurationResponse.DurationData)msg.obj;
                    if (data.isFirst()) {

                        AlertDialog.Builder wBuilder = new AlertDialog.Builder(context,R.style.PromptDialogStyle);
                        View fView = LayoutInflater.from(context).inflate(R.layout.first_authorize, null,false);

                       // The dialog width is 65% of the screen width, truncated to an int; for
                       // example, a 1080 px screen gives 702.
                       int  meteredWidth = (int) (ScreenMetrics.getInstance(context).getScreenWidth()*.65);
                        fView.setMinimumWidth(meteredWidth);
                        fView.findViewById(R.id.first_authorize_convert).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // authorizeDialog is assigned below, before show, so it already
                                // refers to this dialog whenever a button can be tapped.
                                authorizeDialog.dismiss();
                                Intent intent = new Intent(activity, BindPhoneActivity.class);
                                intent.putExtra("type", 10);
                                activity.startActivity(intent);

                            }
                        });
                        fView.findViewById(R.id.first_authorize_renewal).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authorizeDialog.dismiss();
                                activity.startActivity(new Intent(activity,BuyActivity.class));
                            }
                        });
                        authorizeDialog = wBuilder.setView(fView).create();
                        authorizeDialog.show();
                    }else {
                        // Sessions not marked first get a duration toast instead of the prompt.
                        ToastUtils.showDuration(context, data.getDuration(),preferences);
                    }

                    break;
                case 1010:
                case 1011:
                case 1012:
                    // 失败时重置设备，连续多次失败后改为弹出提示
                    errorCount ++;
                    view.setLoading(false);
                    new DeviceStore(context).reset();
                    // The previous warning is dismissed before a new one can take its place in
                    // progressDialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Example: the first and second failures each show a warning; the third raises
                    // errorCount to 3, which resets it to 0 and shows the confirm dialog instead,
                    // so the cycle starts over.
                    if (errorCount >2){
                        errorCount = 0;
                        AppUtils.showConfirmDialog(context,"",
                                "",
                                "",
                                1);
                    } else {

                        // This cast requires context to be an Activity, as the constructor's cast
                        // already does.
                        progressDialog = AppUtils.showWarningDialog((Activity) context, "");

                    }
                    break;
                // Codes 2005, 2003, 2009, 9857 and 2007 only stop loading and show a fixed dialog;
                // no flag changes.
                case 2005:
                    view.setLoading(false);
                    AppUtils.showUnbindDialog(activity,context.getResources().getString(R.string.binding_limit));
                    break;
                case 2003:
                    view.setLoading(false);
                    AppUtils.showWarningDialog(activity,context.getString(R.string.not_opened_vip));
                    break;
                case 2009:
                    view.setLoading(false);
                    AppUtils.showWarningDialog(activity,context.getResources().getString(R.string.system_errors));
                    break;
                case 9857:
                    view.setLoading(false);
                    AppUtils.showWarningDialog(activity,"网络好像出错了 1013");
                    break;
                case 2007:
                    view.setLoading(false);
                    AppUtils.showUnbindDialog(context,"您已经绑定一台手机，如需更换绑定手机，请先解绑。");
                    break;
                case 24:{ // 后台返回了当前ssid
                    JSONObject object = (JSONObject)msg.obj;
                    try {
                        // Expects a "data" object holding an "ssid" string. If either is missing,
                        // the JSONException is only printed and submitAuth is never called.
                        JSONObject sessionData = object.getJSONObject("data");
                        currentSsid = sessionData.getString("ssid");
                        // Hands the whole response, the value 1 and this handler to the portal
                        // service.
                        connectionService.submitAuth(object,1,handler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                    break;
                case 18:{ // 获取ssid失败，清除保存的ssid后重新检测
                    preferences.putString("ssid","");
                    // Runs the portal check again with this handler.
                    connectionService.checkNetwork(handler);
                }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created anew on each startScan call while Wi-Fi is marked off.
     */
    private NetworkHelper wifiToggler;
    /**
     * True once a Wi-Fi connection is known. While it is false, startScan scans and joins a
     * network instead of querying. It is set by onConnectedWifi and by handler codes, and cleared
     * by a non-matching scan result and by resetConnectionState.
     */
    private boolean setState = false;
    private DeviceStore wifiHelper;
    /**
     * Whether Wi-Fi is on, as told by markWifiEnabled, markWifiDisabled, onConnectedWifi and the
     * handler. When false, startScan turns Wi-Fi on.
     */
    private boolean WiFiSwitchOn = false;
    private SharedPrefs preferences;
    /**
     * Holds every request subscription, so a single clear in onStop disposes them all.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Number of failure messages 1010 to 1012 counted so far; it goes back to 0 when the third one
     * triggers the confirm dialog.
     */
    private int errorCount = 0;

    public WifiConnectPresenter(Context context, PortalService connectionService, ApiService apiService,SharedPrefs preferences,
                                WifiListContract.WifiListView pView) {
        // context must be an Activity: it is cast and kept as activity, and it is used for dialogs
        // and for starting activities.
        this.context = context;
        this.view = pView;
        this.apiService = apiService;
        this.connectionService = connectionService;

        disposables = new io.reactivex.disposables.CompositeDisposable();
        wifiStateReceiver = new WifiStateReceiver(context, this);
        networkReceiver = new WifiScanner(context, this);
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiHelper = new DeviceStore(context);
        this.preferences = preferences;
        dataRepository = DownloadRepositoryImpl.getInstance();
        activity = (Activity)context;

        // The view receives the presenter last, after every field is set, so anything setPresenter
        // calls back finds a ready presenter.
        pView.setPresenter(this);
    }

    /**
     * 根据信号强度更新信号格数
     * */
    private void updateSignalLevel() {
        int rssi = wifiManager.getConnectionInfo().getRssi();
        int strength = Math.abs(rssi);
        // Example: an rssi of -60 gives strength 60, which is above 55 but not above 70, so 3
        // bars. An rssi of -85 gives 2, because each test is strictly greater. A strength of 55 or
        // less gives 4.
        if (strength > 85) {
            view.showCount(1);
        } else if (strength > 70) {
            view.showCount(2);
        } else if (strength > 55) {
            view.showCount(3);
        } else {
            view.showCount(4);
        }
    }

    /**
     * Nothing to start; the receivers and the scanner are created in the constructor.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onScanResult(ScanResult result) {

        // Null results are ignored.
        if (result != null) {
            updateSignalLevel();
            LogUtils.logDebug( ""+result.toString() );
            // A network is listed and can be joined only if its SSID contains the saved "ssid"
            // preference and ScanResultFilter gives it security type 0. Any other result clears
            // setState and asks the portal service to check again.
            if (result.SSID.contains(preferences.getString("ssid")) && ScanResultFilter.getSecurityType(result) == 0) {

                net.symemex.android.entity.WifiInfo info = new net.symemex.android.entity.WifiInfo(result.SSID, result.BSSID, false);
                wifiList.add(info);
                if (wifiList.size()>0){

                    // The view is refreshed only when the first entry has an SSID different from
                    // this result. The first match added to an empty list is itself at index 0, so
                    // it does not trigger a refresh.
                    if (!wifiList.get(0).getSsid().equals(result.SSID)) {

                        view.showWifiList(wifiList);
                    }
                }else {

                    view.showWifiList(wifiList);
                }

                // Joins only when a tap in startScan asked for it. DeviceStore adds the network
                // and enableNetwork is called with attemptConnect true. The flag is then cleared
                // so later results do not join again.
                if (pendingConnect) {
                    wifiManager.enableNetwork(wifiHelper.addNetwork(result.SSID, result.BSSID), true);
                    pendingConnect = false;
                }
            } else {
                setState = false;
                connectionService.checkNetwork(handler);
            }
        }
    }

    @Override
    public void onConnectedWifi(WifiInfo wifiInfo) {
            // Marks Wi-Fi as on and connected, so the next startScan goes to the query branch or
            // the toast branch. Then it replaces the list with the connected network and starts a
            // portal check with the handler.
            WiFiSwitchOn = true;
            setState = true;
            // The quote-stripped SSID is used, and a null result becomes "".
            currentSsid = MainActivity.stripQuotes(wifiInfo.getSSID()) == null ? "" : MainActivity.stripQuotes(wifiInfo.getSSID());
            view.showConnectResult(currentSsid, "", false);
            wifiList.clear();
            net.symemex.android.entity.WifiInfo info = new net.symemex.android.entity.WifiInfo(currentSsid, wifiInfo.getBSSID(), true);
            wifiList.add(info);
            view.showWifiList(wifiList);
            updateSignalLevel();
            connectionService.checkNetwork(handler);
    }

    @Override
    public void onStop() {
        // Order: pending requests are cancelled, then the Wi-Fi receiver and the scanner are
        // stopped so they send no more callbacks, then the view is detached and queued messages
        // are removed. Dialog references are dropped without being dismissed.
        disposables.clear();
        wifiStateReceiver.unregister();
        networkReceiver.stop();
        networkReceiver.clearListener();
        view = null;
        connectThread = null;
        wifiList = null;
        handler.removeCallbacksAndMessages(null);
        progressDialog = null;
        authorizeDialog = null;
    }

    @Override
    public void startScan() {
        // The click event is logged on every tap, before the branch is chosen.
        MobclickAgent.onEvent(context,"btn_connect");
        // Four cases: Wi-Fi off turns it on; on but not connected scans and marks a pending join;
        // connected but not yet usable runs the background query; already usable only shows a
        // toast.
        if (WiFiSwitchOn) {
            if (setState) {
                if (!doubleConnect ) {
                    view.setLoading(true);
                    MobclickAgent.onEvent(context,"btn_connectWiFi");
                    connectThread = new Thread(new Runnable() {//访问后台接口获取ssid
                        @Override
                        public void run() {
                            try {
                                // The handler is also passed to fetchText. Only a JSON reply with
                                // code 0 posts message 24 with the parsed object. A null or
                                // non-JSON reply, or a non-zero code, posts 18, which clears the
                                // saved ssid and checks again. IO and JSON exceptions are printed
                                // and post nothing.
                                String responses = HttpUtils.fetchText("http://203.0.113.10/ncsi.txt", handler, "GET");
                                LogUtils.logDebug( ""+responses );
                                if (responses!=null &&  EntityJsonParser.isJson(responses)) {
                                    JSONObject response = JSONObjectInstrumentation.init(responses);
                                    if (response.getInt("code") == 0){

                                        Message message = new Message();
                                        message.what = 24;
                                        message.obj = response;
                                        handler.sendMessage(message);
                                    } else {
                                        handler.sendEmptyMessage(18);
                                    }
                                }else{
                                    Message message = new Message();
                                    message.what = 18;
                                    handler.sendMessage(message);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    connectThread.start();
                } else {
                    ToastUtils.showToast(context, "");
                }
            } else {
                // Vibrates for 50 ms, starts a scan and sets pendingConnect, so onScanResult joins
                // the first matching open network.
                vibrator.vibrate(50);
                networkReceiver.scan();
                pendingConnect = true;
            }
        } else {
            MobclickAgent.onEvent(context,"btn_openWiFi");
            wifiToggler = new NetworkHelper(context);
            boolean success = wifiToggler.setWifiState(true);
            // Loading is shown only if setWifiState reports success.
            view.setLoading(success);
            vibrator.vibrate(50);
        }
    }

    @Override
    public void stopScan() {
        // When connected, shows the current network and appends it to the list without clearing
        // it, then checks the portal and starts a scan. Otherwise the view gets a null list.
        if (ToastUtils.isWifiConnected(context)) {
            connectionInfo = wifiManager.getConnectionInfo();
            currentSsid = MainActivity.stripQuotes(connectionInfo.getSSID()) == ""?"" :MainActivity.stripQuotes(connectionInfo.getSSID());
            updateSignalLevel();
            view.showConnectResult(currentSsid, "", true);
            net.symemex.android.entity.WifiInfo info = new net.symemex.android.entity.WifiInfo(currentSsid, "", true);
            wifiList.add(info);
            view.showWifiList(wifiList);

            connectionService.checkNetwork(handler);
            networkReceiver.scan();
        } else {
            view.showWifiList(null);
        }
    }

    @Override
    public void refresh() {
        if (ToastUtils.isWifiConnected(context)) {
            // Checks the portal only while Wi-Fi is connected; otherwise does nothing.
            connectionService.checkNetwork(handler);
        }
    }

    @Override
    public NormalDialog getAdapter() {
        // Push registration runs only when the registration ID is non-null and non-empty and the
        // current user id differs from the one stored after the last successful registration. For
        // example, once user A has registered, "user_ids_info" holds A, so later calls skip it
        // until another user id is stored.
        String pref_id = preferences.getString("pref_symemex_user_id");
        String ids_old = preferences.getStringOrDefault("user_ids_info","");
        String id = JPushInterface.getRegistrationID(context);
        if (id !=null && !pref_id.equals(ids_old) && !id.equals("")){
            // Each request here runs on the io scheduler and is delivered on the Android main
            // thread. Its subscription goes into disposables so onStop can cancel it.
            io.reactivex.disposables.Disposable disposable = dataRepository.postRequestWithMessages(apiService.registerPush(id)).onBackpressureDrop()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                @Override
                protected void onStart() {
                    super.onStart();
                    request(128);
                    view.onLoading();
                }

                @Override
                public void onNext(Object response) {
                    JSONObject object = (JSONObject)response;
                    try {
                        int code = object.getInt("code");
                        if (code ==0)
                        {
                            // The user id is recorded only on code 0, so a failed registration is
                            // tried again on the next call.
                            preferences.putString("user_ids_info",preferences.getString("pref_symemex_user_id"));
                            LogUtils.logDebug( "" );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(Throwable e) {
                    view.onError();
                }

                @Override
                public void onComplete() {
                    view.onError();
                }
            });
            disposables.add(disposable);
        }
        // User info is fetched on every call, whatever the push check decided.
        io.reactivex.disposables.Disposable disposable = dataRepository.postRequestWithMessages(apiService.getUserInfo()).onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128);
                        view.onLoading();
                    }

                    @Override
                    public void onNext(Object response) {
                        JSONObject obj = (JSONObject)response;
                        int code = 0;
                        try {
                            code = obj.getInt("code");
                            String string = obj.getString("data");
                            if (code == 0){
                                // "data" is a JSON string that is parsed into an object; its
                                // profile fields are copied into preferences together with the
                                // fetch time.
                                JSONObject object = JSONObjectInstrumentation.init(string);
                                preferences.putLong("req_info_time",System.currentTimeMillis());
                                preferences.putString("nickname", object.getString("nickname"));
                                preferences.putString("phoneNnmber", object.getString("phoneNumber"));
                                preferences.putString("user_info_site", object.getString("siteId"));
                                preferences.putInt("vipFlag", object.getInt("vipFlag"));
                                preferences.putLong("expiredAt", object.getLong("expiredAt"));
                                // Adding the current time after "?" gives the stored avatar
                                // address a different query on every fetch.
                                preferences.putString("user_info_head_icon", object.getString("head") + "?" + System.currentTimeMillis());
                                preferences.putString("user_info_apukka_number", object.getString(""));
                                preferences.putInt("user_info_sex", object.getInt(""));
                                preferences.putInt("", object.getInt(""));
                                preferences.putString("invitationCode", object.getString("invitationCode"));
                                view.showMessage(object.getString(""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
        // Builds a dialog 65% of the screen wide and 23% high and returns it without showing it.
        // The right button dismisses it and opens the system Wi-Fi settings; the left button only
        // dismisses it.
        NormalDialog normalDialog = new NormalDialog.Builder(activity)
                .setHeightRatio(0.23f)
                .setWidthRatio(.65f)
                .setTitleVisible(false)
                .setTitle("")
                .setContent("")
                .setContentColor(R.color.shadow_black)
                .setSingleButton(false)
                .setLeftText("")
                .setLeftColor(R.color.tab__not_select_color)
                .setRightText("")
                .setRightColor(R.color.home_bg_color)
                .setCanceledOnTouchOutside(true)
                .setButtonListener(new DialogCallbacks.DualClickListener() {
                    @Override
                    public void onRightClick(Object dialog, View v) {
                        openWifiSettings((NormalDialog) dialog,v);
                    }

                    @Override
                    public void onLeftClick(Object dialog, View v) {
                        dismissDialog((NormalDialog)dialog,v);
                    }

                    public void dismissDialog(final NormalDialog dialog, View v) {
                        dialog.dismiss();
                    }

                    public void openWifiSettings( final NormalDialog dialog, View v) {
                        dialog.dismiss();
                        Intent settings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        activity.startActivity(settings);
                    }
                })
                .create();
        return normalDialog;
    }

    @Override
    public void connect() {
        // Fetches the game list. On code 0 it parses the "data" string as a JSON array and hands
        // the parsed items to the view as the history list.
        io.reactivex.disposables.Disposable disposable = dataRepository.postRequestWithMessages(apiService.getGameLists()).onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128);
                    }

                    @Override
                    public void onNext(Object response) {
                        JSONObject obj = (JSONObject)response;
                        int code = 0;
                        try {
                            code = obj.getInt("code");
                            String string = obj.getString("data");
                            if (code == 0){
                                JSONArray jsonArray = JSONArrayInstrumentation.init(string);
                                view.showHistoryList(EntityJsonParser.parseGameItems(jsonArray));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void disconnect() {
        // Loads all saved download records through the content resolver and hands each emitted
        // list to the view as the saved list, cast to List<FileDownloaderTable>.
        io.reactivex.disposables.Disposable disposable = dataRepository.loadAllList(context.getContentResolver()).onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128);
                    }

                    @Override
                    public void onNext(Object downloadList) {
                        view.showSavedList((List<FileDownloaderTable>) downloadList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void resetConnectionState() {
        // Clearing both flags makes the next startScan scan and join instead of querying;
        // WiFiSwitchOn is left unchanged. The view gets count 5, the no-internet text and an empty
        // list.
        setState = false;
        doubleConnect = false;
        view.setScanning(false);
        view.showCount(5);
        view.showConnectResult("", context.getString(R.string.point_internet), false);
        view.showWifiList(null);
        LogUtils.logDebug( "" );
    }

    @Override
    public void markWifiDisabled() {
        // Makes the next startScan turn Wi-Fi on.
        WiFiSwitchOn = false;
    }

    @Override
    public void markWifiEnabled() {
        // Lets the next startScan go on to scanning or querying.
        WiFiSwitchOn = true;
    }

    @Override
    public void onLocationReady() {
            // Only puts the view into loading with the "connecting" text; it starts no scan or
            // request.
            view.setLoading(true);
            view.showConnectResult(currentSsid, context.getString(R.string.connecting), false);
    }
}
