/*
 * Downloads an APK from the "url" extra on one background thread and can open the system installer
 * for it. onCreate reads the extras, derives fileName, and then initViews starts the download.
 * Progress reaches the UI as messages posted through sendMessage and sendMessageWithData to a
 * DownloadHandler built around this activity. installApk builds its Uri from the same fileName.
 * Pressing back marks the download cancelled so onDestroy shows a toast; onDestroy also shuts the
 * executor down and interrupts any running task.
 */
package net.symemex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import net.symemex.android.R;
import net.symemex.android.utils.AppUtils;
import android.text.TextUtils;

/**
 * 下载新版本
 */
public class UpdateActivity extends BaseActivity {

    ProgressBar progressBar; //进度
    TextView rateText;
    int status = 1;
    String url = "";
    private String appName = "";
    boolean cancelled = false;
    String fileName = "";
    /**
     * A single-thread executor, so at most one download task runs at a time.
     */
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Runnable downloadTask;
    Future<?> downloadFuture;
    /**
     * Created while the activity is constructed on the main thread, so messages posted here are
     * handled on the UI thread.
     */
    private Handler handler = new DownloadHandler(this);

    void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    void sendMessageWithData(int what, Bundle bundle) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void initViews() {
        TextView appNameText = (TextView) findViewById(R.id.appName);
        if (!TextUtils.isEmpty(appName)) {
            appNameText.setText(String.format(getString(R.string.txt_download_description), appName));
        }
        startDownload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);

        progressBar = (ProgressBar) findViewById(R.id.download_pb);
        rateText = (TextView) findViewById(R.id.download_rate);
        //获取版本更新url
        url = getIntent().getStringExtra("url");
        appName = getIntent().getStringExtra("appName");
        fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            // The fallback name is made unique with the current time in milliseconds.
            fileName = "symemex-" + System.currentTimeMillis() + ".apk";
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelled) {
            Toast.makeText(this, R.string.toast_download_canceled, Toast.LENGTH_SHORT).show();
        }
        executor.shutdown();

        if (downloadFuture != null) {
            // cancel(true) interrupts the download thread if it is still running. shutdown() alone
            // would let it finish.
            downloadFuture.cancel(true);
        }
    }

    /**
     * 创建下载任务
     */
    final void startDownload() {
        downloadTask = new DownloadRunnable(this);

        // A new task is submitted only if none exists or the previous one was cancelled or
        // finished, so a second call never starts a parallel download.
        if (downloadFuture == null || downloadFuture.isCancelled() || downloadFuture.isDone()) {
            downloadFuture = executor.submit(downloadTask);
        }
    }

    /**
     * 安装APK
     */
    final void installApk() {
        Uri uri;
        // Picks the external storage root when an SD card is mounted, or else the app's private
        // files directory.
        if (AppUtils.isSdCardMounted()) {
            uri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), fileName));
        } else {
            uri = Uri.fromFile(new File("/data/data/"
                    + getPackageName() + "/files/" + fileName));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the package installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets cancelled. Calling super keeps the default behaviour, so the
        // activity still closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelled = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
