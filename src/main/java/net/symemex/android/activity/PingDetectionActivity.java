/*
 * Runs a two-step network check and rates the result. Pressing start pings a built-in platform
 * host. When that host reports completion, the handler pings a second host, which the spinner can
 * change. After both hosts finish it shows packet loss and average latency for each, with an
 * overall rating. PingHelper and the device service report back through messageHandler, keyed by
 * message code. idle, cancelled and retryCount are shared by the click handler and messageHandler,
 * and they decide what the next click or message does. A stop click or onPause halts the helper.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import net.symemex.android.R;
import net.symemex.android.SwipeBackActivity;
import net.symemex.android.utils.PingHelper;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.ReboundScrollView;
import net.symemex.android.views.RenderText;
import net.symemex.android.views.spinner.MaterialSpinner;

import org.json.JSONArray;

/**
 * 网络诊断
 */
@SuppressLint("HandlerLeak")
public class PingDetectionActivity extends SwipeBackActivity implements View.OnClickListener {
    private Button gatewayButton, portalButton, startButton, clearButton;
    private TextView contentText;
    private String lastResult;
    private ReboundScrollView scrollView;
    private LinearLayout bottomLayout, resultsLayout;
    private MaterialSpinner spinner;
    private Toolbar toolbar;
    private String[] urls, selectItems;
    private RenderText loadingView;
    private Timer timer;
    private Thread pingThread;
    /**
     * idle decides whether the start button begins a run or stops one; cancelled makes the handler
     * drop output lines that arrive after a stop.
     */
    private boolean useBuiltinHost = true, useSpinnerHost = false, idle = true, cancelled = false;
    /**
     * defaultHost is always the first host pinged in a run; targetHost is the second, and a
     * spinner selection replaces it.
     */
    private String defaultHost = net.symemex.android.utils.UrlUtils.host("app.platform.example"), targetHost = "www.163.com";
    private ImageButton imageButton;
    private TextView platformText, internetText, stateText;
    /**
     * Per-host figures arrive as strings in handler messages. Each starts at "0", so the summary
     * can still parse a figure whose message never came.
     */
    private String platformLatency = "0", internetLatency = "0", platformLoss = "0", internetLoss = "0";
    /**
     * Counts the hosts finished in the current run: 0 while the first host is pinged and 1 while
     * the second is. It is reset when a run starts and when the summary is shown.
     */
    private int retryCount = 0;
    private JSONArray platformData, internetData;

    private void bindClickListeners() {
        gatewayButton.setOnClickListener(this);
        portalButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ping_portal:
                useBuiltinHost = true;
                useSpinnerHost = false;
                portalButton.setBackgroundResource(R.drawable.ping_btn_solid);
                gatewayButton.setBackgroundResource(R.drawable.ping_start_bg);
                break;

            case R.id.ping_gateway:
                useBuiltinHost = true;
                useSpinnerHost = false;
                gatewayButton.setBackgroundResource(R.drawable.ping_btn_solid);
                portalButton.setBackgroundResource(R.drawable.ping_start_bg);
                break;

            case R.id.is_start_ping:
                // Start resets the run state and pings the first host with index 0. The second
                // host is started later from messageHandler, once the first reports completion.
                if (idle) {
                    idle = false;
                    cancelled = false;
                    retryCount = 0;
                    timer = new Timer();
                    loadingView.setVisibility(View.VISIBLE);
                    contentText.setText("");
                    startButton.setBackgroundResource(R.color.ebebeb);
                    startButton.setText("停止检查");
                    PingHelper.startPing(messageHandler, defaultHost, 0);
                    resultsLayout.setVisibility(View.GONE);
                } else {
                    PingHelper.stopPing();
                    idle = true;
                    cancelled = true;
                    loadingView.setVisibility(View.GONE);
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    startButton.setText("检查网络");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (pingThread != null) {
                        pingThread.interrupt();
                        pingThread = null;
                    }
                }
                break;

            case R.id.clear_text:
                contentText.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_detection);
        toolbar = (Toolbar) findViewById(R.id.ping_detection_toolbar);
        imageButton = (ImageButton) findViewById(R.id.ping_detection_share);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gatewayButton = (Button) findViewById(R.id.ping_gateway);
        portalButton = (Button) findViewById(R.id.ping_portal);
        startButton = (Button) findViewById(R.id.is_start_ping);
        clearButton = (Button) findViewById(R.id.clear_text);
        contentText = (TextView) findViewById(R.id.show_ping_content);
        loadingView = (RenderText) findViewById(R.id.loading_render_ext);
        scrollView = (ReboundScrollView) findViewById(R.id.scroll_bottom_show);
        bottomLayout = (LinearLayout) findViewById(R.id.show_ping_content_bottom);
        spinner = (MaterialSpinner) findViewById(R.id.ping_spinner);
        resultsLayout = (LinearLayout) findViewById(R.id.net_results);
        platformText = (TextView) findViewById(R.id.net_platform);
        internetText = (TextView) findViewById(R.id.net_internet);
        stateText = (TextView) findViewById(R.id.net_state);

        // urls is indexed by the spinner position, so ping_url needs at least as many entries as
        // ping_select, in the same order.
        selectItems = getResources().getStringArray(R.array.ping_select);
        urls = getResources().getStringArray(R.array.ping_url);
        spinner.setItems(selectItems);
        spinner.setBackgroundResource(R.drawable.ping_start_bg);

        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                portalButton.setBackgroundResource(R.drawable.ping_start_bg);
                useBuiltinHost = false;
                useSpinnerHost = true;
                // Only the second leg of a run uses targetHost, so this choice never affects the
                // platform ping.
                targetHost = net.symemex.android.utils.UrlUtils.host(urls[position]);
            }
        });
        // Runs last because it uses the buttons found above; called earlier, it would see null
        // fields.
        bindClickListeners();

    }

    /**
     * Created during activity construction with no looper argument, so it runs on the main thread
     * and can update views directly. Every message, whatever its code, first hides the loading
     * indicator and scrolls the output to the bottom.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.setVisibility(View.GONE);
            ToastUtils.scrollToBottom(scrollView, bottomLayout);
            switch (msg.what) {
                // ping output line
                case 1:
                    // After a stop, late output lines are discarded, but the stat and completion
                    // codes below are still handled.
                    if (cancelled) {
                        return;
                    }
                    lastResult = (String) (msg.obj);
                    contentText.setText(lastResult);
                    break;

                // platform packet loss
                case 9:
                    platformLoss = (String) msg.obj;
                    break;

                // internet packet loss
                case 10:
                    internetLoss = (String) msg.obj;
                    break;

                // platform average latency
                case 8:
                    platformLatency = (String) msg.obj;
                    break;

                // internet average latency
                case 11:
                    internetLatency = (String) msg.obj;
                    break;

                case 5:
                    // An error ends the run: the start button returns to its idle look and the
                    // results panel shows an abnormal state with the error text.
                    String errorInfo = (String) (msg.obj);
                    idle = true;
                    startButton.setText("检查网络");
                    resultsLayout.setVisibility(View.VISIBLE);
                    stateText.setText("异常");
                    contentText.setText(errorInfo);
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    break;

                case 7:
                    // A warning ends the run like an error does, but the results panel stays as it
                    // was.
                    String warningInfo = (String) msg.obj;
                    contentText.setText(warningInfo);
                    idle = true;
                    startButton.setText("检查网络");
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    break;

                case 6:
                    // A timeout ends the run, writes a timeout line and shows a toast.
                    idle = true;
                    startButton.setText("检查网络");
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    contentText.setText("请求超时");
                    ToastUtils.showToast(context, "连接中断");
                    break;

                // one host finished: ping the second one, or show the summary after both
                case 4:
                    // The first completion finds retryCount at 0, so the else branch raises it to
                    // 1 and pings targetHost with index 1. The second completion finds 1 and
                    // builds the summary.
                    if (retryCount == 1) {
                        retryCount = 0;
                        idle = true;
                        PingHelper.stopPing();
                        resultsLayout.setVisibility(View.VISIBLE);
                        platformText.setText("示例平台诊断结果:\t丢包率:" + platformLoss + "%\t 平均延迟率:" + platformLatency + "ms");
                        internetText.setText("互联网平台诊断结果:\t丢包率:" + internetLoss + "%\t 平均延迟率:" + internetLatency + "ms");
                        startButton.setText("检查网络");
                        startButton.setBackgroundResource(R.drawable.ping_start_bg);
                        // All four strings must be plain integers, because Integer.parseInt throws
                        // otherwise. For example, platform 40 ms / 0% and internet 120 ms / 0%
                        // fail the first test (120 > 100), and internet loss is not 100, so the
                        // result is 一般. Internet loss of 100 with any other values gives 不能连接到互联网.
                        if (Integer.parseInt(platformLatency) <= 100 && Integer.parseInt(platformLoss) <= 30 && Integer.parseInt(internetLatency) <= 100 && Integer.parseInt(internetLoss) <= 30) {
                            stateText.setText("良好");
                        } else if (Integer.parseInt(internetLoss) == 100) {
                            stateText.setText("不能连接到互联网");
                        } else {
                            stateText.setText("一般");
                        }
                        // Uploads only when both the 1928 and 1929 payloads arrived before this
                        // point. The reply is sent to this same handler.
                        if (platformData != null && internetData != null) {
                            deviceService.uploadNetworkInfo(messageHandler, platformData, internetData);
                        }
                        return;
                    } else {
                        retryCount++;
                        PingHelper.startPing(messageHandler, targetHost, 1);
                    }
                    break;

                // Shows in the results panel that no connection to the internet is possible.
                case 3:
                    resultsLayout.setVisibility(View.VISIBLE);
                    platformText.setText("当前无法连接到互联网");
                    internetText.setText("");
                    stateText.setText("异常");
                    break;

                case 1928:
                    // 1928 and 1929 hold the raw per-host data used only by the upload in the
                    // summary step.
                    platformData = (JSONArray) msg.obj;
                    break;

                case 1929:
                    internetData = (JSONArray) msg.obj;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        // Stops any ongoing check whenever the screen leaves the foreground, before the superclass
        // pause runs.
        if (pingThread != null) {
            pingThread.interrupt();
        }
        if (timer != null) {
            timer.cancel();
        }
        PingHelper.stopPing();
        super.onPause();
    }

}
