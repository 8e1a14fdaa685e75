/*
 * Watches connectivity broadcasts from construction until unregister and forwards each one to a
 * listener as one of four callbacks, chosen by the code AppUtils.getNetworkType returns for the
 * stored context.
 */
package net.symemex.android.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.symemex.android.utils.AppUtils;

/**
 * 网络改变监听
 */
public class NetworkChangeMonitor {
    private Context context;
    private ConnectivityReceiver receiver;
    private NetworkStateListener listener;

    public NetworkChangeMonitor(Context context ,NetworkStateListener listener) {
        this.context = context;
        this.listener = listener;
        // Registration starts here, so the receiver is live as soon as the object exists and stays
        // registered until unregister is called.
        register();
    }

    /**
     * 注册网络变化监听
     */
    private void register() {
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            receiver = new ConnectivityReceiver();
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            // Clearing the listener too means an unregistered monitor never calls back; register
            // is private, so this monitor cannot be started again.
            listener = null;
        }
    }

    /**
     * 网络状态接受器
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                // Each branch queries the type again, so one broadcast can call getNetworkType up
                // to four times. Code 3 goes to onDisconnected, 2 and 4 to onMobileConnected, 1 to
                // onWifiConnected, anything else to onOtherConnected.
                if (AppUtils.getNetworkType(NetworkChangeMonitor.this.context) == 3){
                    listener.onDisconnected();
                }else if (AppUtils.getNetworkType(NetworkChangeMonitor.this.context) == 2){
                    listener.onMobileConnected();
                }else if (AppUtils.getNetworkType(NetworkChangeMonitor.this.context) == 4){
                    listener.onMobileConnected();
                }else if (AppUtils.getNetworkType(NetworkChangeMonitor.this.context) == 1){
                    listener.onWifiConnected();
                }else {
                    listener.onOtherConnected();
                }
            }
        }
    }

    /**
     * 网络变化监听接口
     */
    public interface NetworkStateListener {
        void onWifiConnected();
        void onMobileConnected();
        void onOtherConnected();
        void onDisconnected();
    }
}
