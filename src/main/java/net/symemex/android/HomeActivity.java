/*
 * Drives the home screen. It tracks the device's Wi-Fi state, runs a scan-and-join flow and a
 * portal authorization request, and shows VIP status, a rotating notice banner, a menu grid and a
 * paged news list whose tab strip sticks under the toolbar while scrolling. Network calls go
 * through deviceService and messageService and report back as Message codes to one of three
 * Handlers: mainHandler for most replies, ssidHandler for launch-time authorization and user sync,
 * and refreshHandler for appended news pages. The flags connected, wifiEnabled and authorized are
 * shared by the handlers and both broadcast receivers, and they decide what the Wi-Fi status
 * button does. onCreate must run registerWifiReceiver, bindViews, initData and handleStartup in
 * that order.
 */
package net.symemex.android;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.symemex.android.activity.ActivityList;
import net.symemex.android.activity.BaseActivity;
import net.symemex.android.activity.BuyPageActivity;
import net.symemex.android.activity.MenuItemActivity;
import net.symemex.android.activity.MineActivity;
import net.symemex.android.activity.NetSpeedActivity;
import net.symemex.android.activity.NewsDetailActivity;
import net.symemex.android.activity.UpdateActivity;
import net.symemex.android.activity.VideoPlayerActivity;
import net.symemex.android.adapter.ChannelPagerAdapter;
import net.symemex.android.adapter.MenuAdapter;
import net.symemex.android.adapter.NewsListAdapter;
import net.symemex.android.adapter.SiteNoticeHolder;
import net.symemex.android.api.response.UserInfoResponse;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.entity.News;
import net.symemex.android.entity.SiteNotice;
import net.symemex.android.entity.UIBanner;
import net.symemex.android.request.ApiService;
import net.symemex.android.scancode.CaptureActivity;
import net.symemex.android.service.NetworkHelper;
import net.symemex.android.uicontrol.contract.HomeContract;
import net.symemex.android.uicontrol.presenter.HomePresenterImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.DeviceStore;
import net.symemex.android.utils.DialogUtils;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.HttpUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ScanResultComparator;
import net.symemex.android.utils.ScanResultFilter;
import net.symemex.android.utils.TimeUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.db.SymemexContentProvider;
import net.symemex.android.views.ListViews;
import net.symemex.android.views.RollAdverView;
import net.symemex.android.views.XViewPage;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.refresh.PullToRefreshLayout;
import net.symemex.android.views.refresh.PullableScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view side of HomeContract plus the click, item-click, pull-to-refresh and scroll
 * callbacks, so all of these events arrive on this one activity.
 */
public class HomeActivity extends BaseActivity implements OnClickListener,
                                                          OnItemClickListener,
                                                          HomeContract.HomeView,
                                                          PullToRefreshLayout.OnRefreshListener,
                                                          PullableScrollView.OnScrollListener {

    private LinearLayout authorizationWifiLayout;
    private LinearLayout bottomLayout;
    private ImageButton scanImgButton;
    private Button wifiStatusButton;
    private Button netSpeedButton;
    private Button activityCenterButton;
    private Button vipRechargeButton;
    private ImageView wifiIntensityImage;
    private LinearLayout hideLayout;
    private RollAdverView adverView;
    private ImageView rotaClockwiseImage;
    private ImageView rotaCounterImage;
    /**
     * Display height in pixels, read in onCreate; initData subtracts the bars around hideLayout
     * from it to size that layout.
     */
    private int screenHeight = 0;
    /**
     * Counts replies with code 500 up to 3; after that it stops growing and the else toast branch
     * is taken.
     */
    private int retryCount = 0;
    private Button ssidButton;
    private WifiInfo connectionInfo;
    /**
     * Page number of the last news page asked for by pull-up. It starts at 1 because page 1 comes
     * from the start-up, tab or retry fetch, and onPullUp pre-increments it, so the first pull-up
     * asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * SSID read from the data object of an authorization request (codes 20 and 24). Code 1101
     * shows it and saves it to prefs, then clears the status text and returns early if it is still
     * null.
     */
    private String pendingSsid = null;
    private String ssid;
    private DeviceStore wifiConfigHelper;
    /**
     * connected, wifiEnabled and authorized together pick the branch for the Wi-Fi status button
     * in onClick. Wi-Fi off turns the radio on, on but not connected starts a scan, and connected
     * but not authorized runs the authorization probe.
     */
    private boolean connected = false;
    private boolean wifiEnabled = false;
    private boolean authorized = false;
    private boolean pending = false;
    private boolean scanIdle = true;
    private boolean refreshReady = true;
    private boolean loading = false;
    /**
     * Saved to the "ISHIDE" preference in onPause. When that preference is true, codes 1101 and
     * 200 collapse hideLayout and set this back to false; every disconnect, radio change or portal
     * reply sets it to true again.
     */
    private boolean hideFlag = true;
    /**
     * Set when the user starts authorization from the status button, so the next code 200 reply
     * reloads page 1 of the current tab even if news is already shown.
     */
    private boolean pendingRefresh = false;
    private NetworkHelper wifiSwitcher;
    private Vibrator vibrator;
    private Toolbar toolbar;
    private View siteNoticeView;
    private PullableScrollView scrollView;
    private LinearLayout tvMainLayout;
    private LinearLayout rLayout;
    private LinearLayout searchLayoutTop;
    private LinearLayout searchLayoutBottom;
    private SlidingTabLayout tabLayout;
    private ListViews newsListView;
    private NewsListAdapter newsAdapter;
    private List<News> newsList;
    private LinearLayout newsLoadFailureLayout;
    private LoginDialog loadingDialog;
    private PullToRefreshLayout refreshLayout;
    private String[] navTitles;
    /**
     * Scroll position at which the tab strip moves into the top container. It is computed in
     * onWindowFocusChanged and again by code 2164 after hideLayout animates, because that
     * animation shifts searchLayoutBottom.
     */
    private int tabStickyOffset;
    private Button tedVideoListButton;
    /**
     * navTitles, navKeys and navEvents are indexed by the same tab position, so the three string
     * arrays must keep the same length and order.
     */
    private String[] navKeys;
    private String[] navEvents;
    private List<SiteNotice> siteNotices;
    private List<Fragment> fragments;
    private XViewPage newsViewPager;
    private ChannelPagerAdapter pagerAdapter;
    private GridView menuGrid;
    private MenuAdapter menuAdapter;
    private HomeContract.HomePresenter homePresenter;
    private ContentResolver contentResolver;
    /**
     * Tab whose key is used for every news fetch: tab selection, retry, the code 200 reload and
     * pull-up.
     */
    private int currentTab = 0;
    private SiteNoticeHolder noticeAdapter;
    /**
     * Time in milliseconds when mainHandler last called submitAuth; code 1101 measures against it
     * before logging a slow-request event.
     */
    private long lastRequestTime;
    private List<ScanResult> scanResults;
    private List<ScanResult> filteredResults;
    private List<ScanResult> tempResults;
    @SuppressLint("HandlerLeak")
    private final Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // every message refreshes the displayed SSID first
            connectionInfo = wifiManager.getConnectionInfo();
            // A null stripped SSID and the literal "unknown ssid" both become the empty string, so
            // ssidButton never shows null.
            ssid = MainActivity.stripQuotes(connectionInfo.getSSID()) == null ? ""
                    : MainActivity.stripQuotes(connectionInfo.getSSID());
            if (ssid == null || ssid.equals("")) {
                ssid = "";
            } else if (ssid.equals("unknown ssid")) {
                ssid = "";
            }
            // Any reply ends the spinning animation that was started by the status button, a scan
            // or a connect broadcast.
            rotaCounterImage.clearAnimation();
            rotaClockwiseImage.clearAnimation();
            ssidButton.setText(ssid);
            loading = false;
            LogUtils.logDebug("" + ssid);
            switch (msg.what) {
                case 1: {
                    // Update metadata cached in prefs under "pref_last_update_meta". If it lacks
                    // data.downloadUrl, the JSONException is only printed and UpdateActivity is
                    // not opened.
                    String updateMeta = prefs.getString("pref_last_update_meta", "");
                    try {
                        String downloadUrl = JSONObjectInstrumentation.init(updateMeta).getJSONObject("data")
                                .getString("downloadUrl");
                        new Intent(Intent.ACTION_VIEW).setData(Uri.parse(downloadUrl));
                        startActivity(new Intent(context, UpdateActivity.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 20:
                case 24:
                    // Both codes carry the probe's JSON object. The SSID is read first so that
                    // code 1101 can show it; submitAuth still runs when data.ssid is missing,
                    // leaving pendingSsid at its previous value.
                    JSONObject requestInfo = (JSONObject) msg.obj;
                    try {
                        JSONObject data = requestInfo.getJSONObject("data");
                        pendingSsid = data.getString("ssid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    messageService.submitAuth(requestInfo, 1, mainHandler);
                    // Stamped right after submitting, so the 1101 case can compare the reply time
                    // against it.
                    lastRequestTime = System.currentTimeMillis();
                    break;
                case 23:
                    Toast.makeText(HomeActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    break;

                // Sent by the probe thread when its response is null or not JSON. The saved SSID
                // is cleared and the network is checked again, with this handler as the reply
                // target.
                case 18:
                    refreshReady = true;
                    prefs.putString("ssid", "");
                    messageService.checkNetwork(mainHandler);
                    break;
                // Authorization succeeded. The flags are set before the null check on pendingSsid,
                // so even without a name the status button treats the network as authorized.
                case 1101:
                    wifiStatusButton.setText("您已成功连接");
                    ssidButton.setText(pendingSsid);
                    LogUtils.logDebug("" + pendingSsid);
                    authorized = true;
                    connected = true;
                    wifiEnabled = true;
                    refreshReady = false;
                    setConnectedStyle();
                    prefs.putString("ssid", pendingSsid);
                    if (pendingSsid == null) {
                        wifiStatusButton.setText("");
                        return;
                    }
                    // msg.obj must be an Integer here. A value of 15 opens the expiry dialog, any
                    // larger value goes to ToastUtils.handleVipFlag, and values below 15 do
                    // nothing.
                    int vipFlag = (Integer) msg.obj;
                    if (vipFlag == 15) {
                        AppUtils.showExpireDialog(context, getString(R.string.vip_msg_content));
                    } else if (vipFlag > 15) {
                        ToastUtils.handleVipFlag(context, vipFlag, prefs);
                    }
                    // Logs the requestLong event when ToastUtils.elapsedSince reports more than
                    // 3000 for the stamp taken at submit time.
                    if (ToastUtils.elapsedSince(lastRequestTime) > 3000) {
                        MobclickAgent.onEvent(context, "requestLong");
                    }
                    // Restores the collapsed header state that onPause saved.
                    if (prefs.getBoolean("ISHIDE")) {
                        hideFlag = false;
                        animateHideLayout(true);
                    }
                    // Account details are requested after every successful authorization, with
                    // this handler as the reply target.
                    deviceService.fetchAccountInfo(mainHandler);
                    break;
                case 1109:
                    refreshReady = true;
                    ToastUtils.showShort(context, msg.obj + "");
                    break;
                case 1701:
                    // The site id decides whether the VIP button appears. Any value other than
                    // "none" shows it and stores "isbind" as "0", which handleStartup reads on the
                    // next launch to show the button before any reply.
                    UserInfoResponse.UserInfoData infoData = (UserInfoResponse.UserInfoData) msg.obj;
                    ToastUtils.saveSiteId(context, infoData.getSiteId());
                    if (!infoData.getSiteId().equals("none")) {
                        vipRechargeButton.setVisibility(View.VISIBLE);
                        prefs.putString("isbind", "0");
                    }
                    // A positive VIP flag shows either the renew label, when TimeUtils says the
                    // expiry time has passed, or the formatted expiry time in 12 sp text. A flag
                    // of zero or less shows the open-VIP label.
                    if (infoData.getVipFlag() > 0) {
                        if (TimeUtils.isExpired(infoData.getExpiredAt())) {
                            vipRechargeButton.setText(R.string.vip_renew);
                        } else {
                            long time = infoData.getExpiredAt();
                            Date dat = new Date(time);
                            SimpleDateFormat format = new SimpleDateFormat("");
                            String str = format.format(dat);

                            vipRechargeButton.setText(str);
                            vipRechargeButton.setTextSize(12);
                        }

                    } else {
                        vipRechargeButton.setText(R.string.open_vip);
                    }
                    break;
                case 1703:
                    refreshReady = true;
                    ToastUtils.showShort(context, getResources().getString(R.string.request_timeout));
                    break;
                case 1010:
                    // Codes 1010, 1011, 1012 and 9857 each show a long toast with a numbered error
                    // text.
                    ToastUtils.showLong(context, "超时错误: 1010,请稍后重试,如多次出现请联系客服人员!");
                    break;
                case 1011:
                    ToastUtils.showLong(context, "连接错误: 1011,请稍后重试,如多次出现请联系客服人员!");
                    break;
                case 1012:
                    ToastUtils.showLong(context, "域名解析错误: 1012,请稍后重试,如多次出现请联系客服人员!");
                    break;
                case 9857:
                    ToastUtils.showLong(context, "网络错误: 1013,请稍后重试,如多次出现请联系客服人员!");
                    break;
                case 2003:
                    refreshReady = true;
                    AppUtils.showExpireDialog(context, getString(R.string.not_opened_vip));
                    break;
                case 2005:
                    refreshReady = true;
                    ToastUtils.showShort(context, getResources().getString(R.string.binding_limit));
                    break;
                case 2007:
                    AppUtils.showUnbindDialog(context, "您已经绑定一台手机，如需更换绑定手机，请先解绑。");
                    break;
                case 2009:
                    ToastUtils.showShort(context, getResources().getString(R.string.system_errors));
                    break;
                // Network check reply. The network is marked authorized only when ToastUtils
                // reports Wi-Fi connected; otherwise the disconnected style is shown. Either way,
                // page 1 of the current tab is fetched when pendingRefresh is set or the news list
                // is empty, so the first check also fills an empty list.
                case 200:
                    if (ToastUtils.isWifiConnected(context)) {
                        rotaCounterImage.clearAnimation();
                        rotaClockwiseImage.clearAnimation();
                        ssidButton.setText(ssid);
                        newsLoadFailureLayout.setVisibility(View.GONE);
                        wifiStatusButton.setText("");
                        setConnectedStyle();
                        authorized = true;
                        connected = true;
                        wifiEnabled = true;
                        refreshReady = false;
                        if (prefs.getBoolean("ISHIDE")) {
                            hideFlag = false;
                            animateHideLayout(true);
                        }
                    } else {
                        LogUtils.logDebug("");
                        setDisconnectedStyle();
                        ssidButton.setText(ssid);
                        wifiStatusButton.setText(R.string.point_internet);
                    }
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        deviceService.fetchCategoryPage(mainHandler, navKeys[currentTab], 1, 20);
                    } else {
                        if (newsList.size() <= 0) {
                            deviceService.fetchCategoryPage(mainHandler, navKeys[currentTab], 1, 20);
                        }
                    }
                    break;
                case 302:
                    //网络返回的是重定向，需要判定为未连接.
                    ssidButton.setText(ssid);
                    wifiStatusButton.setText(R.string.point_internet);
                    setDisconnectedStyle();
                    // authorized is cleared while connected and wifiEnabled stay true, so the next
                    // press of the status button runs the authorization probe instead of a scan.
                    authorized = false;
                    connected = true;
                    wifiEnabled = true;
                    refreshReady = true;
                    hideFlag = true;
                    animateHideLayout(false);
                    newsLoadFailureLayout.setVisibility(View.GONE);
                    break;

                case 500:
                    authorized = false;
                    connected = true;
                    wifiEnabled = true;
                    refreshReady = true;
                    hideFlag = true;
                    ssidButton.setText(ssid);
                    setDisconnectedStyle();
                    wifiStatusButton.setText(R.string.point_internet);
                    // retryCount stops at 3, so the third and every later 500 reply takes the else
                    // branch.
                    if (retryCount < 3) {
                        retryCount++;
                        ToastUtils.showShort(context, "");
                    } else {
                        ToastUtils.showShort(context, "");
                    }
                    // Pull-up stays off until tab position 10 is selected, which is the only place
                    // that turns it back on.
                    refreshLayout.setPullEnabled(false, false);
                    break;

                // Either news load failure shows the tap-to-retry layout, and its click refetches
                // page 1 of the current tab.
                case 2802:
                case 2803:
                    newsLoadFailureLayout.setVisibility(View.VISIBLE);
                    LogUtils.logDebug("");
                    break;
                case 2101:
                    // Stores the current formatted time under "check for updates". The update
                    // dialog appears only when cached metadata exists and its versionCode is above
                    // 16: for example, 17 shows it and 16 does not.
                    String cacheMeta = prefs.getString("pref_last_update_meta", "");
                    long time = System.currentTimeMillis();
                    Date dat = new Date(time);
                    SimpleDateFormat format = new SimpleDateFormat("");
                    String str = format.format(dat);
                    prefs.putString("check for updates", str);
                    if (!"".equals(cacheMeta)) {
                        try {
                            JSONObject metaJson = JSONObjectInstrumentation.init(cacheMeta);
                            JSONObject data = metaJson.getJSONObject("data");
                            String size = data.getString("fileSize");
                            String fileName = data.getString("description");
                            int fileVersion = data.getInt("versionCode");
                            if (fileVersion > 16) {
                                DialogUtils.showUpdateDialog(context, getString(R.string.dialog_find_new_version) + data.getString("versionName"), fileName + "", size + "", "", mainHandler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // First-page news reply. The list is replaced rather than appended and a new
                // adapter is bound, so switching tabs discards the previous tab's items. The
                // loading dialog shown by tab selection or retry is closed first.
                case 2801:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    JSONObject t = (JSONObject) msg.obj;
                    try {
                        t.getInt("total");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //将JSONOBJECT转成Linst<News>
                    newsList = EntityJsonParser.parseNews(t);
                    newsAdapter = new NewsListAdapter(context, newsList);
                    if (newsListView != null) {
                        newsListView.setAdapter(newsAdapter);
                    }
                    newsAdapter.notifyDataSetChanged();
                    newsLoadFailureLayout.setVisibility(View.GONE);
                    break;

                // The raw notice JSON is cached under "site notice" with 6000 as the third
                // argument; initData reads the same key so it can show notices before the network
                // replies.
                case 2601:
                    JSONObject temp = (JSONObject) msg.obj;
                    updateNoticeBanner(temp);

                    appManager.put("site notice", temp, 6000);
                    break;

                case 5000:
                    LogUtils.logDebug("");
                    ToastUtils.showShort(context, "");
                    break;
                case 5002:
                    refreshReady = true;
                    ToastUtils.showShort(context, "");
                    break;
                // Posted 800 ms after animateHideLayout, so this picks up where searchLayoutBottom
                // ended after the header moved. Unlike onWindowFocusChanged, this value does not
                // subtract the status bar height.
                case 2164:
                    tabStickyOffset = searchLayoutBottom.getBottom()
                            - AppUtils.measureHeight(toolbar);
                    break;
                // Any other code closes the loading dialog, so an unhandled reply does not leave
                // it showing.
                default:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    refreshReady = true;
                    break;
            }
        }

    };
    private WifiManager wifiManager;
    @SuppressLint("HandlerLeak")
    private final Handler ssidHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success the SSID goes into wifiStatusButton and the success text into
                // ssidButton, and the flags match mainHandler's 1101 case. Nothing changes when
                // the connection info has no SSID.
                case 1101:
                    connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo.getSSID() != null) {
                        String ssid = MainActivity.stripQuotes(connectionInfo.getSSID()) == null ? ""
                                : MainActivity.stripQuotes(connectionInfo.getSSID());
                        wifiStatusButton.setText(ssid);
                        ssidButton.setText("您已成功连接");
                        setConnectedStyle();
                        authorized = true;
                        connected = true;
                        wifiEnabled = true;
                        refreshReady = false;
                    }
                    break;
                // Submits with ssidHandler itself as the reply target, so the 1101 result comes
                // back here rather than to mainHandler.
                case 20:
                    try {
                        JSONObject t = (JSONObject) msg.obj;
                        JSONObject data = t.getJSONObject("data");
                        pendingSsid = data.getString("ssid");
                        messageService.submitAuth(t, 1, ssidHandler);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Copies the stored "pref_symemex_user_id" value into "user_ids_info".
                case 2501:
                    prefs.putString("user_ids_info", prefs.get("pref_symemex_user_id"));
                    break;

                default:
                    break;
            }
        }

    };
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Registered only by startWifiScan. It unregisters itself once a candidate network has been
     * found, but stays registered when there is none, which is why onDestroy wraps its own
     * unregister call in a try.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                rotaCounterImage.clearAnimation();
                rotaClockwiseImage.clearAnimation();
                // Results are filtered into a fresh list, sorted in place with
                // ScanResultComparator, and reduced to one candidate by
                // ToastUtils.selectScanResult.
                scanResults = wifiManager.getScanResults();
                tempResults = new ArrayList<ScanResult>();
                filteredResults = ScanResultFilter.filter(scanResults, tempResults);
                ScanResultComparator comparator = new ScanResultComparator();
                List<ScanResult> sortedResults = filteredResults;
                Collections.sort(sortedResults, comparator);
                ScanResult item = ToastUtils.selectScanResult(sortedResults);
                // No candidate: show the disconnected state so the user can press the button
                // again.
                if (item == null) {
                    ssidButton.setText("");
                    setDisconnectedStyle();
                    wifiStatusButton.setText(R.string.point_internet);
                    connected = false;
                    scanIdle = true;
                } else {
                    LogUtils.logDebug(item + "");
                    if (item.SSID.contains("")) {
                        ssidButton.setText(R.string.connecting);
                        // Only a network whose security type is 0 is joined, by adding a
                        // configuration with an empty key array and enabling it; any other type
                        // shows a connection-failed toast.
                        if (ScanResultFilter.getSecurityType(item) == 0) {
                            wifiManager.enableNetwork(wifiConfigHelper.addNetwork(item.SSID, new String[0]), true);
                            // enableNetwork does not wait for the join to finish, so the final
                            // connection is also reported through WifiStateReceiver.
                            if (ToastUtils.isWifiConnected(HomeActivity.this.context)) {
                                setConnectedStyle();
                                wifiStatusButton.setText("");
                                messageService.checkNetwork(mainHandler);
                                updateWifiSignalIcon();
                            }
                        } else {
                            ssidButton.setText("");
                            wifiStatusButton.setText(R.string.point_internet);
                            scanIdle = true;
                            ToastUtils.showShort(HomeActivity.this.context, getResources().getString(R.string.connection_failed));
                        }
                    } else {
                        scanIdle = true;
                        connected = false;
                        ssidButton.setText("");
                        wifiStatusButton.setText(R.string.point_internet);
                        setDisconnectedStyle();
                        messageService.checkNetwork(mainHandler);
                    }
                    // Unregistering inside the callback limits each registration to one join
                    // attempt.
                    unregisterReceiver(scanReceiver);
                    loading = false;
                }
            }
        }
    };
    /**
     * Holds hideLayout's params so that initData can resize it.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Receives only pull-up pages. It appends to newsList instead of replacing it, and any code
     * other than 2801 ends the load-more spinner with status 1.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2801:
                    // Status 0 ends the load-more spinner as a success before the items are added.
                    refreshLayout.loadMoreFinish(0);
                    JSONObject t = (JSONObject) msg.obj;
                    List<News> refreshList = EntityJsonParser.parseNews(t);
                    for (News items : refreshList) newsList.add(items);
                    newsAdapter = new NewsListAdapter(context, newsList);
                    newsListView.setAdapter(newsAdapter);
                    newsAdapter.notifyDataSetChanged();
                    // Pull-up is switched off once more than 200 items are loaded. If every page
                    // is full, that happens after page 11, since 11 × 20 = 220.
                    if (newsList.size() > 200) {
                        refreshLayout.setPullEnabled(false,
                                false);
                    }
                    break;
                default:
                    refreshLayout.loadMoreFinish(1);
                    break;
            }
        }

    };

    /**
     * Shown when the camera permission is denied. It cannot be dismissed by back or by an outside
     * touch, and only the positive button acts, opening this app's system settings page.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds the package: URI that the application details screen needs in order to open on this
     * app.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Replaces siteNotices with the parsed notices and refreshes the signal icon on Wi-Fi. Only
     * when at least one notice exists does it build the holder around siteNoticeView and start
     * adverView flipping through the titles; with zero notices the banner is left as it was.
     */
    private void updateNoticeBanner(JSONObject t) {
        if (siteNotices.size() > 0) siteNotices = null;
        siteNotices = EntityJsonParser.parseSiteNotices(t);
        if (ToastUtils.isWifiConnected(context)) updateWifiSignalIcon();
        if (siteNotices.size() > 0) {
            noticeAdapter = new SiteNoticeHolder(siteNotices, context, siteNoticeView);
            List<String> titles = new ArrayList<String>();
            for (SiteNotice notice : siteNotices) titles.add(notice.getTitle());
            adverView.setNoticeTitles(titles);
            adverView.startFlipping();
            adverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves hideLayout through AppUtils.animateTopMargin and, 800 ms later, has mainHandler (code
     * 2164) recompute the sticky-tab offset for the new layout.
     */
    private void animateHideLayout(boolean flag) {
        //隐藏/显示顶部连接状态布局.
        AppUtils.animateTopMargin(hideLayout, flag);
        // The thread only posts a delayed message; the recompute itself runs on the UI thread in
        // mainHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessageDelayed(2164, 800);
            }
        }).start();

    }

    /**
     * Sizes the grid to a single row, binds a new MenuAdapter with no selection and wires clicks;
     * a null list leaves the grid untouched.
     */
    private void setupMenuGrid(List<MenuItme> menuList) {
        if (menuList != null) {
            configureGrid(menuList);
            menuAdapter = new MenuAdapter(menuList, context);
            menuAdapter.notifyDataSetChanged();
            menuGrid.setAdapter(menuAdapter);
            menuAdapter.setSelectedPosition(-1);
            menuGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    menuAdapter.setSelectedPosition(position);
                    // Positions 0 to 3 are fixed actions whatever item sits there; position 4 and
                    // beyond open MenuItemActivity with the clicked MenuItme as the "menu" extra.
                    switch (position) {
                        case 0:
                            // VIP purchase needs a stored "user_info_site" value. Request code 7
                            // returns to onActivityResult, which re-checks the network on
                            // RESULT_OK.
                            if (prefs.get("user_info_site") != null) {
                                MobclickAgent.onEvent(context, "btn_vip");
                                Intent vipIntent = new Intent(context, BuyPageActivity.class);
                                startActivityForResult(vipIntent, 7);
                            } else {
                                ToastUtils.showShort(context, "");
                            }
                            break;
                        case 1:
                            Intent activeIntent = new Intent(context, ActivityList.class);
                            startActivity(activeIntent);
                            break;
                        case 2:
                            // An empty stripped SSID opens the speed test without an ssid extra; a
                            // null SSID opens nothing.
                            if (connectionInfo.getSSID() != null) {
                                String ssid = MainActivity.stripQuotes(connectionInfo.getSSID()).equals("") ? null
                                        : MainActivity.stripQuotes(connectionInfo.getSSID());
                                if (ssid != null) {
                                    Intent intent = new Intent(context, NetSpeedActivity.class);
                                    intent.putExtra("ssid", ssid);
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(context, NetSpeedActivity.class));
                                }
                            }
                            break;
                        case 3:
                            Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                            startActivity(videoIntent);
                            break;

                        default:
                            Intent menuIntent = new Intent(context, MenuItemActivity.class);
                            menuIntent.putExtra("menu", menuList.get(position));
                            startActivity(menuIntent);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Fills the screen from cache and the current state: cached notices, the no-network dialog,
     * the current Wi-Fi name, click listeners, tabs, the menu and the height of hideLayout.
     */
    private void initData() {
        JSONObject cacheNotice = appManager.getAsJSONObject("site notice");

        if (cacheNotice != null) {
            // uploadNetworkInfo is called with two empty arrays on every path through this block;
            // in the branch that calls updateNoticeBanner, the cached notices also fill the banner
            // right away.
            deviceService.uploadNetworkInfo(mainHandler, new org.json.JSONArray(), new org.json.JSONArray());
            if (cacheNotice.equals("[]")) {
                deviceService.uploadNetworkInfo(mainHandler, new org.json.JSONArray(), new org.json.JSONArray());
            } else {
                updateNoticeBanner(cacheNotice);
                LogUtils.logDebug("" + cacheNotice.toString());
            }
        } else {
            deviceService.uploadNetworkInfo(mainHandler, new org.json.JSONArray(), new org.json.JSONArray());
        }

        // When ToastUtils.isNetworkAvailable returns false, a dialog offers the Wi-Fi settings
        // screen and pull-up is disabled.
        if (!ToastUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("当前无网络,WIFI/数据流量均已断开");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("", null);
            builder.create().show();
            refreshLayout.setPullEnabled(false, false);
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // On an existing Wi-Fi connection with a known name, the connected style is shown at once
        // and the network check reports to ssidHandler rather than mainHandler.
        if (ToastUtils.isWifiConnected(context)) {

            connectionInfo = wifiManager.getConnectionInfo();
            String ssid = MainActivity.stripQuotes(connectionInfo.getSSID()) == "" ? ""
                    : MainActivity.stripQuotes(connectionInfo.getSSID());
            if (ssid == null || ssid.equals("")) {
                ssid = "";
            } else {
                setConnectedStyle();
                wifiStatusButton.setText("");
                messageService.checkNetwork(ssidHandler);
            }
            ssidButton.setText(ssid);
        }
        scrollView.fullScroll(View.FOCUS_BACKWARD);
        scrollView.smoothScrollTo(0, 0);
        newsListView.setFocusable(false);
        wifiStatusButton.setOnClickListener(this);
        netSpeedButton.setOnClickListener(this);
        activityCenterButton.setOnClickListener(this);
        vipRechargeButton.setOnClickListener(this);
        scanImgButton.setOnClickListener(this);
        newsListView.setOnItemClickListener(this);
        // Tabs come from three parallel resource arrays, and the pager adapter is given the empty
        // fragment list created here.
        navTitles = getResources().getStringArray(R.array.news_list);
        navKeys = getResources().getStringArray(R.array.news_l);
        navEvents = getResources().getStringArray(R.array.news_statistical);
        fragments = new ArrayList<Fragment>();
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(),
                                               navTitles, fragments);
        newsViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(newsViewPager, navTitles);
        newsViewPager.setFocusable(false);
        // The grid can be filled here from queryMenuItems and later by the presenter through
        // showMenu; both paths run the slide hint only for more than four items.
        List<MenuItme> menus = queryMenuItems();
        if (menus.size() > 0) {
            setupMenuGrid(menus);
            if (menus.size() > 4) {
                animateMenuGrid();
            }
        }
        homePresenter.loadMenu();
        layoutParams = hideLayout.getLayoutParams();
        // hideLayout gets the height left after the bottom bar, toolbar, status bar, authorization
        // row and 40 px. For example, 1920 − 150 − 168 − 72 − 300 − 40 = 1190 px.
        layoutParams.height = screenHeight - AppUtils.measureHeight(bottomLayout)
                - AppUtils.measureHeight(toolbar)
                - AppUtils.getStatusBarHeight(context)
                - AppUtils.measureHeight(authorizationWifiLayout)
                - 40;
        // Clamped to at least 208 px, so a short screen where the subtraction goes lower or
        // negative still shows the layout.
        if (layoutParams.height < 208) layoutParams.height = 208;
        LogUtils.logDebug(
                "" + screenHeight + "" + AppUtils.measureHeight(bottomLayout) + "" + AppUtils.measureHeight(toolbar) + "" + AppUtils.getStatusBarHeight(context));
        LogUtils.logDebug("" + AppUtils.measureHeight(authorizationWifiLayout));
        hideLayout.setLayoutParams(layoutParams);
    }

    /**
     * Looks up every view, creates the helpers and the presenter, starts the first news fetch for
     * the "top" key, and wires the tab strip and scroll listeners.
     */
    private void bindViews() {
        adverView = (RollAdverView) findViewById(R.id.roll_adver_view);
        authorizationWifiLayout = (LinearLayout) findViewById(R.id.authorization_wifi_height);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_height);
        rotaClockwiseImage = (ImageView) findViewById(R.id.animation_rota_clockwise);
        rotaCounterImage = (ImageView) findViewById(R.id.animation_rota_counterclockwise);
        hideLayout = (LinearLayout) findViewById(R.id.hide_icon);
        wifiStatusButton = (Button) findViewById(R.id.wifi_status_btn);
        netSpeedButton = (Button) findViewById(R.id.net_speed_test);
        activityCenterButton = (Button) findViewById(R.id.activity_center);
        vipRechargeButton = (Button) findViewById(R.id.vip_recharge);
        scanImgButton = (ImageButton) findViewById(R.id.scan_img_btn);
        ssidButton = (Button) findViewById(R.id.show_ssid);
        wifiConfigHelper = new DeviceStore(context);
        wifiIntensityImage = (ImageView) findViewById(R.id.wifi_intensity);
        wifiSwitcher = new NetworkHelper(this);
        siteNoticeView = findViewById(R.id.show_site_notice);
        siteNotices = new ArrayList<SiteNotice>();
        scrollView = (PullableScrollView) findViewById(R.id.scroll_view);
        newsViewPager = (XViewPage) findViewById(R.id.news_view_page);
        searchLayoutTop = (LinearLayout) findViewById(R.id.search01);
        searchLayoutBottom = (LinearLayout) findViewById(R.id.search02);
        rLayout = (LinearLayout) findViewById(R.id.rlayout);
        tabLayout = (SlidingTabLayout) findViewById(R.id.news_nev_tablayout);
        newsListView = (ListViews) findViewById(R.id.news_list);
        loadingDialog = new LoginDialog(context);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.home_refresh);
        tvMainLayout = (LinearLayout) findViewById(R.id.tv_main);
        newsLoadFailureLayout = (LinearLayout) findViewById(R.id.news_load_failure);
        tedVideoListButton = (Button) findViewById(R.id.ted_video_list);
        menuGrid = (GridView) findViewById(R.id.listView_grid);
        tedVideoListButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        newsLoadFailureLayout.setOnClickListener(this);
        contentResolver = getContentResolver();
        // The presenter is not stored here. homePresenter is assigned only through setPresenter,
        // and it must be set before initData calls loadMenu and before onDestroy calls onStop.
        new HomePresenterImpl(context, this, ApiService.getInstance(context));
        deviceService.fetchCategoryPage(mainHandler, "top", 1, 20);
        newsList = new ArrayList<News>();
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                loadingDialog.show();
                if (position == 10) refreshLayout.setPullEnabled(true, false);
                else refreshLayout.setPullEnabled(false, false);
                deviceService.fetchCategoryPage(mainHandler, navKeys[position], 1,
                                20);
                MobclickAgent.onEvent(context, navEvents[position]);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        scrollView.setOnScrollListener(this);
    }

    /**
     * Launch-time requests: account info when the cache is stale, authorization through
     * ssidHandler when the launch intent has extras, a version check when one is due, the
     * bound-VIP button from prefs, and a user id sync.
     */
    private void handleStartup() {
        if (EntityJsonParser.isCacheExpired(prefs)) {
            deviceService.fetchAccountInfo(mainHandler);
        }
        if (this.getIntent().getExtras() != null) {
            ToastUtils.requestAuthInfo(ssidHandler);
            MobclickAgent.onEvent(context, "btn_connect");
        }

        if (ToastUtils.isUpdateCheckDue(context)) {
            deviceService.checkVersion(1, mainHandler);
        }
        // "isbind" defaults to "-1". Any other stored value, such as the "0" written by code 1701,
        // shows the VIP button before the account reply arrives.
        String isBind = prefs.getString("isbind", "-1");
        if (!isBind.equals("-1")) {
            vipRechargeButton.setVisibility(View.VISIBLE);
            int vipFlag = prefs.getInt("vipFlag", -1);
            if (vipFlag > 0) {
                vipRechargeButton.setText("");
            }
        }
        ToastUtils.syncUserId(context, ssidHandler);
    }

    /**
     * The scanner's result comes back through onActivityResult, where RESULT_OK re-checks the
     * network.
     */
    private void openScanner() {
        Intent scanIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(scanIntent, 61680);
    }

    /**
     * Starts the clockwise and counterclockwise rotation animations.
     */
    private void startRotateAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        // A linear interpolator keeps both rotations at a constant speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotaClockwiseImage.startAnimation(rotateAnimation);
        Animation counterClockAnimation = AnimationUtils.loadAnimation(this,
                                                                       R.anim.counterclockwise_rota);
        counterClockAnimation.setInterpolator(new LinearInterpolator());
        rotaCounterImage.startAnimation(counterClockAnimation);
    }

    /**
     * Sets wifiManager, which mainHandler reads for every message and the scan code also uses, so
     * onCreate calls this before anything can post to mainHandler.
     */
    private void registerWifiReceiver() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        wifiStateReceiver = new WifiStateReceiver();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);

    }

    /**
     * Returns true when a scan may proceed: always below API 23, otherwise only when coarse
     * location is already granted. If it is not granted, the permission is requested with code 0
     * and false is returned, so the user must press the button again after granting.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkLocationPermission() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                       0);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                       0);
                }
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Connected look: white status text on the home background color, with the boxed background
     * behind the SSID.
     */
    private void setConnectedStyle() {
        wifiStatusButton.setTextColor(getResources().getColor(R.color.white));
        ssidButton.setBackgroundResource(R.drawable.ssid_bg_box);
        wifiStatusButton.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
    }

    /**
     * Disconnected look, which also re-enables the status button so it can be pressed again.
     */
    private void setDisconnectedStyle() {
        wifiStatusButton.setEnabled(true);
        wifiStatusButton.setTextColor(getResources().getColor(R.color.home_bg_color));
        wifiStatusButton.setBackgroundResource(R.drawable.authoriation_btn_select);
        ssidButton.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
    }

    /**
     * Registers scanReceiver before starting the scan so no result broadcast is missed, then marks
     * the header as connecting and starts the spin.
     */
    private void startWifiScan() {
        if (checkLocationPermission()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            registerReceiver(scanReceiver, intentFilter);
            wifiManager.startScan();
            scanIdle = false;
            ssidButton.setText(R.string.connecting);
            startRotateAnimation();
            LogUtils.logDebug("");
        } else {

            // Without location permission no scan runs, and the dialog offering Wi-Fi settings is
            // shown instead.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("当前无网络,WIFI/数据流量均已断开");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("", null);
            builder.create().show();
        }

    }

    /**
     * Picks one of four icons by the absolute RSSI. For example, −60 dBm gives 60, which is above
     * 55 but not above 70, so wifi_qd5 is shown; −90 gives wifi_qd2 and −40 gives wifi_qd.
     */
    private void updateWifiSignalIcon() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo myWifiInfo = wifi.getConnectionInfo();
        int n = myWifiInfo.getRssi();
        n = Math.abs(n);
        if (n > 85) wifiIntensityImage.setImageResource(R.drawable.wifi_qd2);
        else if (n > 70) wifiIntensityImage.setImageResource(R.drawable.wifi_qd3);
        else if (n > 55) wifiIntensityImage.setImageResource(R.drawable.wifi_qd5);
        else wifiIntensityImage.setImageResource(R.drawable.wifi_qd);
    }

    /**
     * Queries the menu content URI, logs the column count and closes the cursor before returning.
     */
    private List<MenuItme> queryMenuItems() {
        List<MenuItme> menuList = new ArrayList<MenuItme>();
        Cursor cursor = contentResolver.query(SymemexContentProvider.MENU_URI, null, null, null,
                                              null);
        LogUtils.logDebug("" + cursor.getColumnCount());
        cursor.close();
        return menuList;
    }

    /**
     * Moves the tab strip into searchLayoutTop once l reaches tabStickyOffset, and back into
     * searchLayoutBottom below it, switching colors to match. For example, with an offset of 600,
     * l = 650 pins it. The parent checks skip repeat moves and avoid adding a view that still has
     * a parent, which Android rejects.
     */
    @Override
    public void onScrollChanged(int l) {
        if (l >= tabStickyOffset) {
            if (tabLayout.getParent() != searchLayoutTop) {
                searchLayoutBottom.removeView(tabLayout);
                searchLayoutTop.addView(tabLayout);
                tabLayout.setBackgroundResource(R.color.home_bg_color);
                tabLayout.setTextUnselectColor(getResources().getColor(R.color.white));
            }
            return;
        }
        if (tabLayout.getParent() != searchLayoutBottom) {
            searchLayoutTop.removeView(tabLayout);
            searchLayoutBottom.addView(tabLayout);
            tabLayout.setBackgroundResource(R.color.white);
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.black85));
        }
    }

    @Override
    public void showEntry(Object o, int i) {
    }

    @Override
    public void showMenu(List<MenuItme> menuItmes) {
        // Presenter callback carrying the menu list; the grid is rebuilt from it each time this is
        // called.
        setupMenuGrid(menuItmes);
        if (menuItmes.size() > 4) {
            animateMenuGrid();
        }
    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        homePresenter = presenter;
    }

    /**
     * Pull-down finishes at once with status 0 and does not reload news; it only returns the tab
     * strip to its in-page container.
     */
    @Override
    public void onPullDown(PullToRefreshLayout v) {
        refreshLayout.refreshFinish(0);
        if (tabLayout.getParent() != searchLayoutBottom) {
            searchLayoutTop.removeView(tabLayout);
            searchLayoutBottom.addView(tabLayout);
            tabLayout.setBackgroundResource(R.color.white);
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.black85));
        }
    }

    @Override
    public void showNotices(List<SiteNotice> siteNotices) {

    }

    /**
     * Pull-up asks for the next page of the current tab; refreshHandler appends that page and ends
     * the spinner.
     */
    @Override
    public void onPullUp(PullToRefreshLayout v) {
        deviceService.fetchCategoryPage(refreshHandler, navKeys[currentTab],
                                           ++pageIndex, 20);
    }

    @Override
    public void showBanners(List<UIBanner> uiBanners) {

    }

    @Override
    public void showRecommend(List<FileDownloaderTable> recommendVideos) {

    }

    @Override
    public void showHot(List<FileDownloaderTable> hotVideos) {

    }

    /**
     * Lays the menu out as one row: the width is items × 90 dp, each column is 84 dp with 8 dp
     * spacing, and there is no stretching. For example, 5 items at density 2.0 give a 900 px grid
     * with 168 px columns and 16 px gaps.
     */
    public void configureGrid(List<MenuItme> menuList) {
        int numCells = menuList.size();
        DisplayMetrics disp = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(disp);
        float density = disp.density;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                (int) (numCells * 90 * density),
                LinearLayout.LayoutParams.MATCH_PARENT);
        menuGrid.setLayoutParams(linearParams);
        menuGrid.setColumnWidth((int) (84 * density)); //每个item的宽度
        menuGrid.setHorizontalSpacing((int) (8 * density));
        menuGrid.setStretchMode(GridView.NO_STRETCH);
        menuGrid.setNumColumns(numCells);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {

    }

    /**
     * Slides the grid 300 px left and back over 5 seconds, starting and ending at its current
     * translation.
     */
    public void animateMenuGrid() {
        float currentX = menuGrid.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuGrid, "translationX",
                                                         new float[]{currentX, -300, currentX});
        animator.setDuration(5000);
        animator.start();
    }

    @Override
    public void showError() {

    }

    /**
     * Any child returning RESULT_OK, such as the VIP purchase (code 7) or the scanner, triggers a
     * network re-check through mainHandler and clears the VIP button text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            messageService.checkNetwork(mainHandler);
            vipRechargeButton.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_img_btn:
                // Without camera permission the request goes out with code 1, and
                // onRequestPermissionsResult opens the scanner when it is granted or shows the
                // settings dialog when denied. The analytics event is logged in both cases.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED)

                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                                                      1);
                } else {
                    openScanner();
                }
                MobclickAgent.onEvent(context, "btn_qrcode");
                break;
            case R.id.wifi_status_btn:
                // Wi-Fi off turns the radio on, and WifiStateReceiver then sets wifiEnabled.
                // Connected but not authorized runs the portal probe, and not connected starts a
                // scan. Connected and authorized only shows a message.
                if (!wifiEnabled) {
                    wifiSwitcher.setWifiState(true);
                    vibrator.vibrate(50);
                    MobclickAgent.onEvent(context, "btn_openWiFi");
                    startRotateAnimation();
                } else {
                    if (connected) {
                        if (!authorized) {

                            pendingRefresh = true;
                            startRotateAnimation();
                            MobclickAgent.onEvent(context, "btn_connect");
                            // HttpUtils.request runs on its own thread because Android forbids
                            // network calls on the main thread; results go back to mainHandler as
                            // messages.
                            Thread timerThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String response = HttpUtils.request("http://203.0.113.10/ncsi.txt",
                                                                      mainHandler,
                                                                      "GET");
                                        LogUtils.logDebug("" + response);
                                        // A JSON reply with code 0 is forwarded as message 24 to
                                        // submit authorization, while a null or non-JSON reply
                                        // sends 18 to re-check the network. A JSON reply with any
                                        // other code, or an IO or JSON error, sends nothing, so
                                        // the spin continues until some other message reaches
                                        // mainHandler.
                                        if (response != null && EntityJsonParser.isJson(response)) {
                                            JSONObject requestInfo = JSONObjectInstrumentation.init(response);
                                            int code = requestInfo.getInt("code");
                                            if (code == 0) {
                                                Message msg = new Message();
                                                msg.what = 24;
                                                msg.obj = requestInfo;
                                                mainHandler.sendMessage(msg);
                                            }
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 18;
                                            mainHandler.sendMessage(msg);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            timerThread.start();
                        } else {
                            ToastUtils.showMessage(context, "");
                        }

                    } else {
                        vibrator.vibrate(50);
                        MobclickAgent.onEvent(context, "btn_connectWiFi");
                        startWifiScan();
                    }
                }
                break;

            case R.id.vip_recharge:
                if (prefs.get("user_info_site") != null) {
                    MobclickAgent.onEvent(context, "btn_vip");
                    Intent vipIntent = new Intent(context, BuyPageActivity.class);
                    startActivityForResult(vipIntent, 7);
                } else {
                    ToastUtils.showShort(context, "");
                }
                break;
            case R.id.activity_center:
                Intent activeIntent = new Intent(context, ActivityList.class);
                startActivity(activeIntent);

                break;
            case R.id.net_speed_test:
                // Same SSID rule as the menu's speed-test item: empty opens the test without an
                // extra, null opens nothing.
                if (connectionInfo.getSSID() != null) {
                    String ssid = MainActivity.stripQuotes(connectionInfo.getSSID()).equals("") ? null
                            : MainActivity.stripQuotes(connectionInfo.getSSID());
                    if (ssid != null) {
                        Intent intent = new Intent(context, NetSpeedActivity.class);
                        intent.putExtra("ssid", ssid);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, NetSpeedActivity.class));
                    }
                }
                break;
            case R.id.ted_video_list:
                Intent TEDVideoIntent = new Intent(context, VideoPlayerActivity.class);
                startActivity(TEDVideoIntent);
                break;

            // Retry after a failed news load: shows the loading dialog, hides the failure layout
            // and refetches page 1 of the current tab.
            case R.id.news_load_failure:
                loadingDialog.show();
                newsLoadFailureLayout.setVisibility(View.GONE);
                deviceService.fetchCategoryPage(mainHandler, navKeys[currentTab], 1,
                                                   20);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before the content view is set. The flags let the layout draw
        // under a status bar colored like the home background.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.home_bg_color));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Order matters here: wifiManager must exist before any message reaches mainHandler, and
        // views and tab arrays must be bound before initData and handleStartup use them.
        registerWifiReceiver();
        JPushInterface.requestPermission(context);
        com.cyvelix.feedback.HelpDeskSetup.init(this);
        // Raw display height in pixels, which initData uses to size hideLayout.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        toolbar = (Toolbar) findViewById(R.id.home_page_toolbars);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.mine_page_img);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "btn_userInfo");
                Intent switchuserIntent = new Intent(context, MineActivity.class);
                startActivity(switchuserIntent);
            }
        });
        bindViews();
        initData();
        handleStartup();

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiStateReceiver);
        // scanReceiver may already have unregistered itself, and unregistering a receiver that is
        // not registered throws, so this call is wrapped.
        try {
            unregisterReceiver(scanReceiver);

        } catch (Exception e) {
            LogUtils.logDebug("");
        }
        homePresenter.onStop();
        super.onDestroy();
        ShareSDK.stopSDK(this);

    }

    /**
     * newsListView子项的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long id) {
        // Positions index newsList directly, which lines up because every adapter bound in this
        // class wraps newsList.
        News news = newsList.get(pos);
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("url", news);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the header state so that codes 1101 and 200 can restore it on the next
        // successful connect.
        prefs.putBoolean("ISHIDE", hideFlag);
        SampleApplicationLike.addDestoryActivity("HomeActivity", this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // location permission denied: nothing to do
        }
        // Only request code 1 (camera) is acted on; the location request uses code 0 and leads to
        // no action here.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen re-checks the network when Wi-Fi is connected. Otherwise only
        // connected is cleared, and authorized and wifiEnabled keep their values.
        if (ToastUtils.isWifiConnected(context)) {
            messageService.checkNetwork(mainHandler);
            updateWifiSignalIcon();
        } else {
            setDisconnectedStyle();
            ssidButton.setText("");
            wifiStatusButton.setText(R.string.point_internet);
            connected = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Layout sizes are known once the window has focus, so the sticky offset is measured
            // here: the bottom of searchLayoutBottom minus the toolbar and status bar heights.
            tabStickyOffset = searchLayoutBottom.getBottom()
                    - AppUtils.measureHeight(toolbar) - AppUtils.getStatusBarHeight(context);
        }
    }

    /**
     * Registered in onCreate for network-state, Wi-Fi-state and connectivity broadcasts, and
     * unregistered in onDestroy; it updates the shared flags and the header views.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // Network state: a disconnect clears connected and authorized and shows the header
                // again, while a connect marks connected but not yet authorized and starts a
                // network check whose reply decides authorization.
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    setDisconnectedStyle();
                    NetworkInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (wifiInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {

                        connected = false;
                        authorized = false;
                        ssidButton.setText("");
                        wifiStatusButton.setText(R.string.point_internet);
                        scanIdle = true;
                        refreshReady = true;
                        hideFlag = true;
                        setDisconnectedStyle();
                        wifiIntensityImage.setImageResource(R.drawable.wifi_qd1);
                        LogUtils.logDebug("");
                        animateHideLayout(false);

                    } else if (wifiInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        // A local WifiManager taken from the broadcast's context, which hides the
                        // field of the same name inside this branch.
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifiManager.getConnectionInfo();
                        String ssid = MainActivity.stripQuotes(info.getSSID()) == null ? ""
                                : MainActivity.stripQuotes(info.getSSID());
                        connected = true;
                        authorized = false;
                        refreshReady = true;
                        hideFlag = true;
                        ssidButton.setText(ssid);

                        startRotateAnimation();
                        setConnectedStyle();
                        wifiStatusButton.setText("");
                        messageService.checkNetwork(mainHandler);
                        updateWifiSignalIcon();
                    }
                    LogUtils.logDebug("" + ssid);
                } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    // Wi-Fi radio state: disabled clears wifiEnabled and connected. Enabled sets
                    // wifiEnabled, and a network check starts only if the current SSID is not
                    // "<unknown ssid>" and ToastUtils reports Wi-Fi connected.
                    setDisconnectedStyle();
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                                                       WifiManager.WIFI_STATE_DISABLED);
                    if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                        wifiEnabled = false;
                        connected = false;
                        ssidButton.setText("");
                        wifiStatusButton.setText(R.string.point_internet);
                        scanIdle = true;
                        hideFlag = true;
                        setDisconnectedStyle();
                        wifiIntensityImage.setImageResource(R.drawable.wifi_qd1);
                        LogUtils.logDebug("");
                        animateHideLayout(false);

                    } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        wifiEnabled = true;
                        hideFlag = true;
                        wifiStatusButton.setText(R.string.point_internet);
                        ssidButton.setText("");
                        LogUtils.logDebug("");
                        setDisconnectedStyle();
                        WifiInfo connectedWifi = wifiManager.getConnectionInfo();
                        // The raw SSID, still quoted, is compared against the literal "<unknown
                        // ssid>" before it is stripped for display.
                        if (!connectedWifi.getSSID().equals("<unknown ssid>")) {
                            String ssid = connectedWifi.getSSID();
                            refreshReady = true;
                            if (ssid != null && !ssid.equals("")) {
                                ssidButton.setText(MainActivity.stripQuotes(connectedWifi.getSSID()));
                            } else {
                                ssidButton.setText("");
                            }
                            if (ToastUtils.isWifiConnected(HomeActivity.this.context)) {
                                setConnectedStyle();
                                wifiStatusButton.setText("");
                                messageService.checkNetwork(mainHandler);
                                updateWifiSignalIcon();
                            }
                        } else ssidButton.setText("");
                    }
                }
            }
            // Every broadcast clears loading, including connectivity changes that match neither
            // branch.
            loading = false;
        }
    }
}
