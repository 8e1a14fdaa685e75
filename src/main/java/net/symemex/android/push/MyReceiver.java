/*
 * Handles push broadcasts and package-install broadcasts. Push actions are only logged, except a
 * tapped notification, whose extra JSON decides which screen opens; msgType 2 hands the whole JSON
 * on to NotificationActivity. When a package is added, the download store is asked for its record,
 * and if the reply has moveToNext true the install and launch are reported to the server, the
 * installed app is started, FileService is given the package name and the downloaded APK file is
 * removed. The package name is also kept in preferences so a later net.symemex.android.RUN
 * broadcast can restart FileService with it.
 */
package net.symemex.android.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.symemex.android.HomeActivity;
import net.symemex.android.HomePageActivity;
import net.symemex.android.activity.ActivityList;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.adapter.listener.Callback;
import net.symemex.android.request.ApiService;
import net.symemex.android.service.FileService;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Set from the data URI of a package-added broadcast and read by the nested subscribers, which
     * run on an IO thread and may run after onReceive has returned.
     */
    private String packageName = "";//安装的包名
    /**
     * Fetched again at the start of every onReceive; it holds the refresh flag, the last installed
     * package name, and a value stored under each package name that is sent with the install and
     * launch reports.
     */
    protected AppManager preferences;
    /**
     * Raw JSON from the push extra, replaced on every broadcast; for msgType 2 it is forwarded
     * unparsed to NotificationActivity.
     */
    private String extraJson;//通知栏自定义json数据
    /**
     * Invoked on an IO thread once a package-added reply has moveToNext true; when it is null the
     * refresh step is skipped.
     */
    private Callback refreshCallback;


    /**
     * 删除安装成功的apk文件
     */
    private void deleteApkFile(Context context, String path, String packageName) {
        // Asks the download store to remove the record for this package and path; each emitted
        // JSONObject carries isDelete and path, and only a positive isDelete leads to the file on
        // disk being deleted. The work and the callbacks both run on the IO scheduler, and errors
        // end in the empty onError.
        DownloadRepositoryImpl.getInstance()
                .deleteByPackName(context.getContentResolver(), path, packageName)
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Replaces the default unbounded demand with a single request for 128
                        // items; since onNext never requests more, any later items are discarded
                        // by onBackpressureDrop.
                        request(128L);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            //删除成功
                            if (jsonObject.getInt("isDelete") > 0) {
                                // Reached only when isDelete is positive, e.g. 1, while 0 leaves
                                // the file alone; the path comes from the store's reply, not from
                                // the caller's path argument.
                                File file = new File(jsonObject.getString("path"));
                                if (file.exists()) {
                                    // The boolean result of delete is only logged; a failed delete
                                    // is not retried.
                                    boolean isDelete = file.delete();
                                    LogUtils.logDebug("删除文件成功" + isDelete);
                                }
                            }

                        } catch (JSONException e) {
                            // A missing isDelete or path key ends processing of this item without
                            // deleting anything.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The callback fires only for package-added broadcasts handled after it is set, and it runs on
     * an IO thread, not the main thread.
     */
    public void setRefreshCallback(Callback callback) {
        this.refreshCallback = callback;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        preferences = AppManager.getInstance(context);
        // Read before the action is known, so every broadcast, push or not, replaces extraJson.
        this.extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);


        // Each push action is matched against the intent action; only the notification-opened
        // branch acts, the others just log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.logDebug("接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.logDebug("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.logDebug("接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // A tap with no extra JSON is ignored.
            if (EntityJsonParser.isBlank(extraJson)) return;
            try {
                // A parse error or a missing key anywhere in this block is caught below and the
                // tap then opens nothing, e.g. a payload without msgType.
                JSONObject data = new JSONObject(this.extraJson);
                switch (data.getInt("msgType")) {
                    case 1:
                        // For msgType 1 the target screen is named by data.view; a view outside
                        // the five values checked below opens nothing.
                        JSONObject dat = data.getJSONObject("data");
                        String value = dat.getString("view");
                        //打开购买活动
                        if (value.equals("buy")) {
                            Intent intent1 = new Intent(context, BuyActivity.class);
                            intent1.putExtra("buy receiver", 1);
                            // NEW_TASK is needed because a receiver's context is not an Activity;
                            // EXCLUDE_FROM_RECENTS keeps the opened screen out of the recents
                            // list.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent1);
                        } else if (value.equals("activity")) {
                            //打开活动列表
                            Intent intent1 = new Intent(context, ActivityList.class);
                            intent1.putExtra("buy receiver", 1);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent1);
                        } else if (value.equals("home")) {
                            //跳转到首页
                            Intent intent1 = new Intent(context, HomePageActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent1);
                        } else if (value.equals("message")) {
                            //系统消息
                            Intent intent1 = new Intent(context, BindPhoneActivity.class);
                            // BindPhoneActivity is opened with type 7, an empty msg and ty 2; the
                            // community branch below uses type 8 with no other extras.
                            intent1.putExtra("type", 7);
                            intent1.putExtra("msg", "");
                            intent1.putExtra("ty", 2);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent1);
                            // Posted only for the message view, right after startActivity has been
                            // called.
                            EventBus.getDefault().postCode(1003);
                        } else if (value.equals("community-message")) {
                            //社群消息
                            Intent intentc = new Intent(context, BindPhoneActivity.class);
                            intentc.putExtra("type", 8);
                            intentc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intentc);
                        }
                        break;
                    case 2://跳转到通知页
                        Intent intent3 = new Intent(context, NotificationActivity.class);
                        // The extra is named as a URL but carries the full push JSON;
                        // NotificationActivity reads msgType, data.url and data.title from it.
                        intent3.putExtra("activity_web_url", this.extraJson);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(intent3);
                        break;
                    default://跳转到HomeActivity
                        // Any msgType other than 1 or 2, e.g. 0 or 3, opens HomeActivity.
                        Intent intent2 = new Intent(context, HomeActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(intent2);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Package-added and RUN broadcasts also reach this log line, because they are handled
            // by the separate checks that follow rather than by this chain.
            LogUtils.logDebug("Unhandled intent - " + intent.getAction());
        }


        // Checked independently of the push chain; the added package's name is the scheme-specific
        // part of the package: data URI, e.g. com.example.app from package:com.example.app.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {//添加了一个APP
            this.packageName = intent.getData().getSchemeSpecificPart();
            LogUtils.logDebug("安装的包名" + packageName);
            // The download store looks up the record for this package; only a reply with
            // moveToNext true goes on to the reports, launch and cleanup, and its path names the
            // downloaded APK.
            DownloadRepositoryImpl.getInstance().findPathByPackName(context.getContentResolver(), packageName)
                    .onBackpressureDrop()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            // Same fixed demand of 128 items as in deleteApkFile, here and in both
                            // report subscribers below.
                            request(128L);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JSONObject result) {
                            try {
                                if (result.getBoolean("moveToNext")) {

                                    // Action 1 is reported with the value stored in preferences
                                    // under the package name; the report runs asynchronously and
                                    // its outcome does not hold back the steps below.
                                    DownloadRepositoryImpl.getInstance().postRequestWithMessages(
                                            ApiService.getInstance(context).recordAction(1, preferences.get(packageName)))
                                            .onBackpressureDrop()
                                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                                            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                                                @Override
                                                protected void onStart() {
                                                    super.onStart();
                                                    request(128L);
                                                }

                                                @Override
                                                public void onComplete() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }

                                                @Override
                                                public void onNext(JSONObject jsonObject) {
                                                    try {
                                                        // Only a code of 0 produces a log line; a reply
                                                        // without code or data is caught and printed.
                                                        int code = jsonObject.getInt("code");
                                                        String msg = jsonObject.getString("data");
                                                        if (code == 0) {
                                                            LogUtils.logDebug("上报安装程序成功");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                    // Runs before the preference flags below are written, so a
                                    // callback that reads isRefresh or installPack at once still
                                    // sees the values of the previous install.
                                    if (refreshCallback != null) {
                                        refreshCallback.execute();//刷新数据
                                    }
                                    // The package name stored here is read back by the
                                    // net.symemex.android.RUN branch at the end of onReceive.
                                    preferences.put("isRefresh", "1");//刷新表示符
                                    preferences.put("installPack", packageName);//安装成功的包名
                                    MobclickAgent.onEvent(context, "btn_news_tiyu");
                                    //通知文件服务
                                    Intent fileServiceIntent = new Intent(context, FileService.class);
                                    // The service gets the package name as packName; a later RUN
                                    // broadcast starts it again with the same value read back from
                                    // installPack.
                                    fileServiceIntent.putExtra("packName", packageName);
                                    context.startService(fileServiceIntent);
                                    //启动该安装程序
                                    try {

                                        // getLaunchIntentForPackage returns null for a package
                                        // without a launcher activity; setFlags or startActivity
                                        // then throws, the catch below logs the failure and the
                                        // run report is skipped, while the APK cleanup further
                                        // down still happens.
                                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                        // NEW_TASK is added only when the context is not an
                                        // Activity, which is the usual case for a receiver's
                                        // context.
                                        if (!(context instanceof Activity)) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        }
                                        context.startActivity(intent);
                                        // Reached only when startActivity did not throw, so this
                                        // event and the action 2 report below are sent only after
                                        // a launch request went through.
                                        MobclickAgent.onEvent(context, "btn_news_top");
                                        //上报运行程序
                                        DownloadRepositoryImpl.getInstance().postRequestWithMessages(
                                                ApiService.getInstance(context).recordAction(2, preferences.get(packageName)))
                                                .onBackpressureDrop()
                                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<JSONObject>() {
                                                    @Override
                                                    protected void onStart() {
                                                        super.onStart();
                                                        request(128L);
                                                    }

                                                    @Override
                                                    public void onComplete() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                    }

                                                    @Override
                                                    public void onNext(JSONObject jsonObject) {
                                                        try {
                                                            int code = jsonObject.getInt("code");
                                                            String msg = jsonObject.getString("data");
                                                            if (code == 0) {
                                                                LogUtils.logDebug("上报运行程序成功");
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });

                                    } catch (Exception e) {
                                        LogUtils.logDebug("启动失败");
                                    }
                                    // Read after the reports and the launch attempt; if the path
                                    // key is missing, the JSONException skips deleteApkFile but
                                    // everything above has already been done.
                                    String path = result.getString("path");
                                    if (path != null) {
                                        deleteApkFile(context, path, packageName);
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply without moveToNext lands here and nothing is done for
                                // that package.
                                e.printStackTrace();
                            }
                        }
                    });
        }
        //以记录的安装包名启动文件服务
        if (intent.getAction().equals("net.symemex.android.RUN")) {
            // Passes the installPack value saved by the last handled install as packName.
            Intent serviceIntent = new Intent(context, FileService.class);
            serviceIntent.putExtra("packName", preferences.get("installPack"));
            context.startService(serviceIntent);
        }


    }
}
