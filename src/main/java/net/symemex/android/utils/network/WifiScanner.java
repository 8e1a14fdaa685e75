/*
 * Runs one Wi-Fi scan and reports a single chosen access point. scan() first checks the
 * coarse-location permission; when it holds, or below Android M, it calls onLocationReady,
 * registers a receiver and starts the scan. When the scan-results broadcast arrives, the receiver
 * filters and sorts the results, picks one through ToastUtils.selectScanResult, hands it to the
 * listener and unregisters itself, so each scan() produces at most one callback. When the
 * permission is missing, it is requested and scan() returns without scanning, also showing a
 * no-network dialog if no network is available.
 */
package net.symemex.android.utils.network;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ScanResultComparator;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.ScanResultFilter;

/**
 * Wifi扫描工具
 */
public class WifiScanner {
    private Activity activity;
    private Context context;
    private WifiManager wifiManager;
    private ScanResultReceiver scanReceiver;

    private ScanListener listener;
    // 扫描结果
    private List<ScanResult> scanResults;
    private List<ScanResult> tempResults;
    private List<ScanResult> filteredResults;

    public WifiScanner(Context context,ScanListener listener) {
        this.context = context;
        this.listener = listener;
        // The cast throws ClassCastException unless the context is an Activity, which the
        // permission requests and the dialog need.
        activity = (Activity) context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * 注册WIFI扫描结果接收器
     */
    private void registerScanReceiver() {
        // The null check means a second scan() while a scan is pending neither re-registers nor
        // starts another scan.
        if (scanReceiver == null) {
            scanReceiver = new ScanResultReceiver();
            IntentFilter filter = new IntentFilter();
            // Wi-Fi state changes reach onReceive too but are ignored there.
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(scanReceiver, filter);
            // 开始扫描
            wifiManager.startScan();
        }
    }

    /**检查权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkLocationPermission() {
        // The permission check runs only when SDK_INT is M or later. Below M this returns true
        // without checking.
        boolean isGranted = true;
        // 判断要不要提示用户请求权限
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Both branches make the same request with request code 0; the answer arrives in the
            // activity's onRequestPermissionsResult, and scan() must be called again after a
            // grant.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // 提示用户申请权限
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            }
            isGranted = false;
        }
        return isGranted;
    }

    public void scan() {
        if (checkLocationPermission()) {
            // scan() needs a listener set: unlike the receiver, this call has no null check.
            listener.onLocationReady();
            registerScanReceiver();
        } else if (!ToastUtils.isNetworkAvailable(context)) {//网络未连接
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("温馨提示");
            dialog.setMessage("当前无网络,WIFI/数据流量均已断开");
            dialog.setPositiveButton("去连接", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            });
            dialog.setNegativeButton("取消", null);
            dialog.create().show();
        }
    }

    public void stop() {
        if (scanReceiver != null) {
            try {
                context.unregisterReceiver(scanReceiver);
                // Nulled only after a successful unregister; if unregisterReceiver throws, the
                // field keeps the receiver.
                scanReceiver = null;
            } catch (Exception e) {
                LogUtils.log("广播不村存在");
            }
        }
    }

    public void clearListener() {
        listener = null;
    }


    /**
     * 扫描结果接收器
     */
    public class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                scanResults = wifiManager.getScanResults();
                tempResults = new ArrayList<>();
                // 过滤扫描结果
                filteredResults = ScanResultFilter.filter(scanResults, tempResults);
                // 排序
                ScanResultComparator comparator = new ScanResultComparator();
                // Sorts filteredResults in place before one entry is selected from it.
                Collections.sort(filteredResults, comparator);
                // 输出结果
                ScanResult finalResult = ToastUtils.selectScanResult(filteredResults);
                if (listener != null) {
                    listener.onScanResult(finalResult);
                }
                // Unregisters after the first result set, so later scan broadcasts are not handled
                // until scan() is called again.
                stop();
            }
        }
    }

    /**
     * 扫描回调
     */
    public interface ScanListener {
        void onScanResult(ScanResult result);
        void onLocationReady();
    }
}
