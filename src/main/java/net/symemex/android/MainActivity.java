/*
 * Shows nearby Wi-Fi networks and lets the user turn Wi-Fi on or off, join a network and forget
 * the current one. onCreate registers two broadcast receivers, finds the views by id and reads the
 * Wi-Fi state. onStart starts a scan on a background thread, and each scan-results broadcast
 * rebuilds sortedResults, strongest signal first, along with a new list adapter. A tap on a row
 * reads sortedResults at the same position, then connects directly or through a password dialog
 * whose EditText and toggle button are kept in fields for onClick. Both receivers registered in
 * onCreate are unregistered in onDestroy.
 */
package net.symemex.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.symemex.android.activity.BuyActivity;
import net.symemex.android.activity.LoginActivity;
import net.symemex.android.adapter.WifiListAdapter;
import net.symemex.android.service.NetworkHelper;
import net.symemex.android.utils.DeviceStore;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ScanResultFilter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleText;
    private Button showWifiInfoButton;
    private Button offCurrentWifiButton;
    private LinearLayout wifiStatusLayout;
    private LinearLayout wifiUploadLayout;
    private ListView wifiListView;
    private Switch wifiSwitch;
    private Button registerButton;
    private LinearLayout currentWifiStatusLayout;
    private ImageView currentWifiLevel;
    private TextView currentWifiName;
    /**
     * Points at the EditText of the most recently built password dialog and is replaced each time
     * a dialog is shown; btnShow below follows the same rule.
     */
    private EditText passwordInput;
    private Button btnShow;
    /**
     * True while the password field shows plain text; flipped by the btn_show_password branch of
     * onClick.
     */
    private boolean passwd_bln = false;
    private WifiManager wifiManager;
    /**
     * A fresh empty list handed to ScanResultFilter.filter on each refresh.
     */
    private List<ScanResult> resultList;
    private WifiListAdapter wifiAdapter;
    private List<ScanResult> scanResults;
    /**
     * The filter's output, sorted in place by descending signal level. Row positions in
     * wifiListView index this list directly, so it must stay in adapter order.
     */
    private List<ScanResult> sortedResults;
    private WifiStateReceiver wifiStateReceiver;
    private DeviceStore wifiConnector;
    private NetworkHelper wifiService;

    /**
     * 去除字符串的双引号
     * @param s
     * @return
     */
    public static String stripQuotes(String s) {
        // Removes the first and last characters without checking what they are: "\"Office\"" gives
        // Office. A null or one-character s throws inside the try and yields the empty string; two
        // characters also yield the empty string.
        String s1 = "";
        try {
            s1 = s.substring(1, s.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s1;
    }

    /**
     * 初始化Wifi的状态
     */
    private void initWifiState() {
        // Obtained from the application context rather than the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            int wi = wifiManager.getWifiState();
            // ENABLING counts as on, so the list is filled even before Wi-Fi finishes turning on.
            // These setChecked calls happen before onCreate attaches the switch listener, so they
            // do not reach setWifiState.
            if (wi == WifiManager.WIFI_STATE_ENABLED || wi == WifiManager.WIFI_STATE_ENABLING) {
                titleText.setText("");
                wifiSwitch.setChecked(true);
                refreshScanResults();
            } else {
                wifiSwitch.setChecked(false);
                titleText.setText("");
            }
        }


    }

    /**
     * 忘记当前网络
     */
    private void forgetCurrentNetwork() {
        // With no current connection the platform reports a network id of -1, which is passed to
        // removeNetwork as is.
        WifiInfo info = wifiManager.getConnectionInfo();
        wifiConnector.removeNetwork(info.getNetworkId());
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // scanResultReceiver hears both actions but only acts on SCAN_RESULTS_AVAILABLE_ACTION.
        IntentFilter i = new IntentFilter();
        i.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(scanResultReceiver, i);
        IntentFilter filter = new IntentFilter();
        // Receives network-state, Wi-Fi-state and connectivity broadcasts; like
        // scanResultReceiver, it must be unregistered in onDestroy.
        wifiStateReceiver = new WifiStateReceiver();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * 检测位置权限
     *
     * @return
     */
    @TargetApi(23)
    private boolean checkLocationPermission() {
        // Below API 23 permissions are granted at install, so the method returns true. On 23 and
        // above it returns false after requesting, and the answer arrives in
        // onRequestPermissionsResult with request code 0.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 确保位置权限
     */
    private void ensureLocationPermission() {
        if (!checkLocationPermission()) {
            return;
        }
    }

    /**
     * 刷新Wifi扫描结果
     */
    private void refreshScanResults() {
        // 得到扫描结果
        scanResults = wifiManager.getScanResults();
        resultList = new ArrayList<ScanResult>();
        sortedResults = ScanResultFilter.filter(scanResults, resultList);
        // 将信号强度较大的排在前面
        Comparator<ScanResult> comparator = new ScanLevelComparator();
        // Example: levels of -70, -40 and -55 dBm come out as -40, -55, -70.
        Collections.sort(sortedResults, comparator);
        List<net.symemex.android.entity.WifiInfo> wifiInfos = new ArrayList<>();
        for (ScanResult result : sortedResults) {
            // A row is marked as the current network when its BSSID equals the BSSID of the
            // current connection; getConnectionInfo is read again for every result.
            wifiInfos.add(new net.symemex.android.entity.WifiInfo(result.SSID, result.BSSID, result.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())));
        }
        // A new adapter replaces the old one on each refresh, and the click listener is set again
        // with it.
        wifiAdapter = new WifiListAdapter(this, wifiInfos);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 跳转支付页面
     */
    private void openBuyPage() {
        Intent intent = new Intent(this, BuyActivity.class);
        // Sends product type 1 with request code 1; onActivityResult has no case for any request
        // code.
        intent.putExtra("product_type", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both show_wifi_info and off_current_wifi forget the current network;
            // off_current_wifi also shows the upload layout first.
            case R.id.show_wifi_info:
                forgetCurrentNetwork();
                break;
            case R.id.btn_show_password:
                if (!passwd_bln) {
                    // Plain TYPE_CLASS_TEXT shows the characters; adding
                    // TYPE_TEXT_VARIATION_PASSWORD masks them again.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    btnShow.setText("");
                    passwd_bln = true;
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwd_bln = false;
                    btnShow.setText("");
                }
                break;
            case R.id.register_symemex:
                // Opens LoginActivity without finishing this activity.
                Intent login = new Intent(MainActivity.this, LoginActivity.class);
                MainActivity.this.startActivity(login);
                break;
            case R.id.off_current_wifi:
                wifiUploadLayout.setVisibility(View.VISIBLE);
                forgetCurrentNetwork();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ShareSDK.initSDK(this);

        // Registered here and unregistered in onDestroy, so both receivers live exactly as long as
        // the activity.
        registerReceivers();

        // The client id defaults to the empty string when it was never stored, and is only logged.
        String id = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_symemex_client_id", "");
        LogUtils.logDebug(id + "");

        // Request code 0 is the one onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
        titleText = (TextView) findViewById(R.id.texts);
        showWifiInfoButton = (Button) findViewById(R.id.show_wifi_info);
        offCurrentWifiButton = (Button) findViewById(R.id.off_current_wifi);
        wifiStatusLayout = (LinearLayout) findViewById(R.id.is_show_wifi_status);
        wifiListView = (ListView) findViewById(R.id.list_show_info);
        wifiSwitch = (Switch) findViewById(R.id.switch1);
        registerButton = (Button) findViewById(R.id.register_symemex);
        currentWifiStatusLayout = (LinearLayout) findViewById(R.id.current_wifi_status);
        currentWifiLevel = (ImageView) findViewById(R.id.current_wifi_level);
        wifiUploadLayout = (LinearLayout) findViewById(R.id.wifi_upload);
        currentWifiName = (TextView) findViewById(R.id.current_wifi_name);
        // MainActivity上当前连接wifi信息相关的按钮的点击事件
        showWifiInfoButton.setOnClickListener(this);
        offCurrentWifiButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        wifiConnector = new DeviceStore(this);
        wifiService = new NetworkHelper(this);
        initWifiState();
        // 状态轮换按钮的点击监听器
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wifiService.setWifiState(isChecked);
            }
        });
        Button btnBuy = (Button) findViewById(R.id.btn_buy);
        // findViewById returns null when the layout lacks btn_buy, and then no buy action is
        // wired.
        if (btnBuy != null) {
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBuyPage();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(scanResultReceiver);
        unregisterReceiver(wifiStateReceiver);
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "MainActivity" page timing begun in onStart.
        MobclickAgent.onPause( this );
        MobclickAgent.onPageEnd("MainActivity");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        Log.i("TAG", "onRequestPermissionsResult");
        // Acts only on request code 0 with the first permission granted; an empty grantResults is
        // skipped by the length check.
        if (requestCode == 0
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ensureLocationPermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity");
        // 开一个线程进行扫描
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    wifiManager.startScan();
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 接收Wifi连接后状态改变
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            } else if (intent.getAction().equals(
                    WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // DISCONNECTED hides the status area. CONNECTED shows the SSID without its quotes
                // and hides the upload layout. Any other state changes nothing.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    wifiStatusLayout.setVisibility(View.GONE);
                } else if (networkInfo.getState().equals(
                        NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    currentWifiName.setText(stripQuotes(connectionInfo.getSSID()));
                    wifiStatusLayout.setVisibility(View.VISIBLE);
                    wifiUploadLayout.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals(
                    WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra is treated as disabled.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    wifiSwitch.setChecked(false);
                    wifiStatusLayout.setVisibility(View.GONE);
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    // Skips the placeholder SSID the platform reports when no network name is
                    // available, leaving the switch and the status area as they were.
                    if (!connectionInfo.getSSID().equals("<unknown ssid>")) {
                        wifiSwitch.setChecked(true);
                        currentWifiName.setText(stripQuotes(connectionInfo.getSSID()));
                        wifiStatusLayout.setVisibility(View.VISIBLE);
                        wifiUploadLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 扫描结果的监听器
     */
    private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // refreshScanResults has already installed a new adapter, so the notify below
                // targets that fresh adapter.
                refreshScanResults();
                // 数据更新，通知界面显示
                wifiAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Raw Comparator: compare casts both arguments to ScanResult, so any other element type throws
     * ClassCastException.
     */
    private class ScanLevelComparator implements Comparator {
        public int compareLevel(ScanResult scanResult1, ScanResult scanResult2) {
            int level1 = scanResult1.level;
            int level2 = scanResult2.level;
            // 递减
            if (level1 < level2) {
                return 1;
            } else if (level1 > level2) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareLevel((ScanResult) arg0, (ScanResult) arg1);
        }
    }

    // Wifi连接后选择加入哪个wifi
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final int wifiState = wifiManager.getWifiState();
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // 正在连接或者已经开启了的时候
            if (wifiState == WifiManager.WIFI_STATE_ENABLED
                    || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                //获得位置
                int idx = position;
                // The position maps straight into sortedResults because the adapter was built from
                // that list in the same order.
                final ScanResult result = sortedResults.get(idx);
                wifiUploadLayout.setVisibility(View.VISIBLE);
                LogUtils.logDebug(String.valueOf(ScanResultFilter.getSecurityType(result)));
                // Security type 0 joins through connectOpen with no dialog; any other type asks
                // for a password first.
                if (ScanResultFilter.getSecurityType(result) == 0) {
                    wifiConnector.connectOpen(result.SSID);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // wifiListView is passed only for layout parameters; with attachToRoot false
                    // the view is not added to the list.
                    View layout_pwssword_dialog = inflater.inflate(R.layout.pwssword_dialog, wifiListView, false);
                    // Kept in fields so the btn_show_password branch of onClick can toggle this
                    // dialog's input.
                    passwordInput = (EditText) layout_pwssword_dialog.findViewById(R.id.input_password);
                    btnShow = (Button) layout_pwssword_dialog.findViewById(R.id.btn_show_password);
                    btnShow.setOnClickListener(MainActivity.this);
                    builder.setPositiveButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 先onClickListener后取消dialog
                                    WifiInfo info = wifiManager.getConnectionInfo();
                                    // The current connection is removed first, then connectSecured
                                    // receives the chosen result and the trimmed password.
                                    wifiConnector.removeNetwork(info.getNetworkId());
                                    String passowrd = passwordInput.getText().toString().trim();
                                    LogUtils.logDebug(result.toString());
                                    wifiConnector.connectSecured(result, passowrd);
                                }
                            }).setNegativeButton("", null);
                    builder.setView(layout_pwssword_dialog);
                    builder.create().show();
                }
            } else {
                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
