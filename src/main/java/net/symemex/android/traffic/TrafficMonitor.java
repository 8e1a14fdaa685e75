/*
 * Samples the device's total received or sent byte counter once a second on a Timer thread and
 * posts the change, in KB rounded to one decimal, to the caller's Handler. A start method seeds
 * lastTotalBytes and replaces any running timer, computeSpeed turns each reading into a delta, and
 * stopMonitor cancels the timer. Both start methods share one timer and one baseline, so only one
 * counter is watched at a time.
 */
package net.symemex.android.traffic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficMonitor {
    private long lastTotalBytes = 0;
    private Context context;
    private Handler handler;
    private Timer timer = null;
    static int uid;
    private final int baseState = 1;
    private int tickCount = baseState;

    public TrafficMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        uid = getAppUid();
    }

    /**
     * TrafficStats totals count the whole device since boot, not just this app, and return
     * TrafficStats.UNSUPPORTED where the device lacks support.
     */
    public static long getRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    public static long getTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }


    /**
     * 计算速度
     */
    public double computeSpeed(long totalBytes) {
        // A zero baseline is treated as unset, so that reading becomes the baseline and the result
        // is 0.0.
        if (lastTotalBytes == 0) {
            lastTotalBytes = totalBytes;
        }

        long pschedSpeed = totalBytes - lastTotalBytes;
        lastTotalBytes = totalBytes;
        // Converts the byte delta to KB with half-up rounding to one place, for example 1100 bytes
        // gives 1.07421875, returned as 1.1; 2048 gives 2.0.
        BigDecimal b = new BigDecimal((double) pschedSpeed / 1024);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 开启计时器
     */
    public void startRxMonitor() {
        lastTotalBytes = getRxBytes();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            timer = new Timer();
            // The task runs on the Timer's own thread, first after 1 s and then about every 1 s;
            // sendMessage hands each value over to the Handler's thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (tickCount == baseState) {
                        Message rxMsg = new Message();
                        rxMsg.what = 1;
                        rxMsg.obj = computeSpeed(getRxBytes());
                        handler.sendMessage(rxMsg);
                        tickCount = baseState;
                    } else {
                        tickCount++;
                    }

                }
            }, 1000, 1000);
        }
    }

    /**
     * 开启计时器
     */
    public void startTxMonitor() {
        lastTotalBytes = getTxBytes();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (tickCount == baseState) {
                        Message rxMsg = new Message();
                        rxMsg.what = 1;
                        rxMsg.obj = computeSpeed(getTxBytes());
                        handler.sendMessage(rxMsg);
                        tickCount = baseState;
                    } else {
                        tickCount++;
                    }

                }
            }, 1000, 1000);
        }
    }

    public void stopMonitor() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取应程序UID
     */
    public int getAppUid() {
        int packageUid = -1;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Returns -1 when there is no PackageManager or the package name is not found; the
                // exception is printed, not rethrown.
                packageUid = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageUid;
    }

}
