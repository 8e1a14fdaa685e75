/*
 * Runs a two-stage network check that pings the platform host and then the internet host, with all
 * progress arriving as messages that PingHelper sends to messageHandler. The start button toggles
 * between starting a check and stopping it, and isIdle records which of the two states the screen
 * is in. The handler dispatches on msg.what: it shows log text, stores latency and loss strings,
 * and stores JSON result arrays. A code-4 message either starts the second stage or, once that
 * stage is done, shows the summary, rates the connection and uploads both arrays. onPause stops
 * any ping work that is still running.
 */
package net.symemex.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import net.symemex.android.R;
import net.symemex.android.utils.PingHelper;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.ReboundScrollView;
import net.symemex.android.views.RenderText;
import net.symemex.android.views.spinner.MaterialSpinner;

import org.json.JSONArray;

/**
 * The fragment is its own click listener, so the four buttons share the single onClick switch and
 * are told apart by view id.
 */
public class PingDetectionFragment extends BaseFragment implements View.OnClickListener {

    private Button gatewayButton;
    private Button portalButton;//默认目标
    private Button startButton;//开始或者停止ping检测
    private Button clearButton; //清空检测内容
    private TextView contentText;
    private TextView platformText;//网关
    private TextView internetText;//互联网
    private TextView stateText;//网络状态
    private RenderText loadingView;
    private LinearLayout contentBottom;
    private LinearLayout resultsLayout;//检测结果布局
    private ReboundScrollView scrollView;
    private Timer pingTimer;
    private Thread pingThread;

    /**
     * Parallel to selectOptions: the spinner position chosen by the user indexes into this array,
     * so both resource arrays must have the same length and order.
     */
    private String[] pingUrls;//自定义目标
    private String[] selectOptions;//自定义目标
    private MaterialSpinner pingSpinner;//Spinner
    private String currentResult;//当前结果

    private boolean isDefaultTarget = true;//是否默认目标
    private boolean isCustomTarget = false;//是否是自定义地址
    /**
     * True while no check is running; onClick branches on it, and handler codes 4 (after the
     * second stage), 5, 6 and 7 set it back to true.
     */
    private boolean isIdle = true;
    /**
     * Set on stop so that code-1 log updates still queued in the handler do not overwrite the
     * content text; cleared when a new check starts.
     */
    private boolean isCancelled = false;
    private String platformHost = net.symemex.android.utils.UrlUtils.host("app.platform.example");
    /**
     * Target of the second stage; the spinner replaces it with the host of the selected URL.
     */
    private String internetHost = "www.163.com";

    /**
     * Stored as strings from messages 8–11 and parsed with Integer.parseInt in the summary, so
     * they must hold integer text or parsing throws NumberFormatException.
     */
    private String platformLatency = "0";
    private String internetLatency = "0";
    private String platformLoss = "0";
    private String internetLoss = "0";
    /**
     * Counts finished stages within one check: 0 while the platform host is pinged, 1 while the
     * internet host is pinged.
     */
    private int pingRound = 0;

    /**
     * Filled by messages 1928 and 1929; the upload happens only when both are non-null.
     */
    private JSONArray gatewayResults;
    private JSONArray portalResults;

    /**
     * Called at the end of onCreateView, after every button field has been looked up.
     */
    private void bindClickListeners() {
        gatewayButton.setOnClickListener(this);
        portalButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The portal and gateway buttons act as a pair: the one tapped gets the solid
            // background and the other is reset.
            case R.id.ping_portal://默认目标
                isDefaultTarget = true;
                isCustomTarget = false;
                portalButton.setBackgroundResource(R.drawable.ping_btn_solid);
                gatewayButton.setBackgroundResource(R.drawable.ping_start_bg);
                break;
            case R.id.ping_gateway:
                isDefaultTarget = true;
                isCustomTarget = false;
                gatewayButton.setBackgroundResource(R.drawable.ping_btn_solid);
                portalButton.setBackgroundResource(R.drawable.ping_start_bg);
                break;
            case R.id.is_start_ping:
                // Starting resets the cancel flag and the stage counter, clears the log and
                // switches the button to its stop state before the first stage begins.
                if (isIdle) {
                    isIdle = false;
                    isCancelled = false;
                    pingRound = 0;
                    pingTimer = new Timer();
                    loadingView.setVisibility(View.VISIBLE);
                    contentText.setText("");
                    startButton.setBackgroundResource(R.color.ebebeb);
                    startButton.setText("停止检查");
                    // Only the platform stage is started here; the internet stage is started later
                    // by the code-4 handler branch.
                    PingHelper.startPing(messageHandler, platformHost, 0);
                    resultsLayout.setVisibility(View.GONE);
                } else {//停止ping
                    PingHelper.stopPing();
                    isIdle = true;
                    // Marks the run as cancelled so that late code-1 messages are dropped, while
                    // other message codes are still handled.
                    isCancelled = true;
                    loadingView.setVisibility(View.GONE);
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    startButton.setText("检查网络");
                    if (pingTimer != null) {
                        pingTimer.cancel();
                        pingTimer = null;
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
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_ping_detection, container, false);
        this.gatewayButton = (Button) contentView.findViewById(R.id.ping_gateway);
        this.portalButton = (Button) contentView.findViewById(R.id.ping_portal);
        this.startButton = (Button) contentView.findViewById(R.id.is_start_ping);
        this.clearButton = (Button) contentView.findViewById(R.id.clear_text);
        this.contentText = (TextView) contentView.findViewById(R.id.show_ping_content);
        this.loadingView = (RenderText) contentView.findViewById(R.id.loading_render_ext);
        this.scrollView = (ReboundScrollView) contentView.findViewById(R.id.scroll_bottom_show);
        this.contentBottom = (LinearLayout) contentView.findViewById(R.id.show_ping_content_bottom);
        this.pingSpinner = (MaterialSpinner) contentView.findViewById(R.id.ping_spinner);
        this.resultsLayout = (LinearLayout) contentView.findViewById(R.id.net_results);
        this.platformText = (TextView) contentView.findViewById(R.id.net_platform);
        this.internetText = (TextView) contentView.findViewById(R.id.net_internet);
        this.stateText = (TextView) contentView.findViewById(R.id.net_state);
        // The option labels fill the spinner, and the matching entries of pingUrls supply the host
        // used when an option is picked.
        selectOptions = getResources().getStringArray(R.array.ping_select);
        pingUrls = getResources().getStringArray(R.array.ping_url);
        pingSpinner.setItems(selectOptions);
        pingSpinner.setBackgroundResource(R.drawable.ping_start_bg);
        // Picking an item affects only the second stage: internetHost changes while platformHost
        // stays fixed. Example: choosing position 2 makes the next check ping
        // UrlUtils.host(pingUrls[2]) after the platform host.
        pingSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                portalButton.setBackgroundResource(R.drawable.ping_start_bg);
                isDefaultTarget = false;
                isCustomTarget = true;
                internetHost = net.symemex.android.utils.UrlUtils.host(pingUrls[position]);
            }
        });
        bindClickListeners();
        return contentView;
    }

    /**
     * Cancels the timer and thread when they exist and stops PingHelper before the fragment leaves
     * the foreground.
     */
    @Override public void onPause() {
        if (pingThread != null) {
            pingThread.interrupt();
        }
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        PingHelper.stopPing();
        super.onPause();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, so handleMessage runs on that thread; the annotation silences lint's warning about
     * an anonymous inner Handler.
     */
    @SuppressLint("HandlerLeak") private Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message code: the loading view is hidden and the log is scrolled to
            // the bottom before the code-specific work.
            loadingView.setVisibility(View.GONE);
            ToastUtils.scrollToBottom(scrollView, contentBottom);
            String pingResult = "";
            switch (msg.what) {
                case 1://更新结果消息
                    if (!isCancelled) {
                        pingResult = (String) msg.obj;
                        currentResult = pingResult;
                        contentText.setText(currentResult);
                    }
                    break;
                // Reports that the internet cannot be reached, with no latency figures.
                case 3:
                    resultsLayout.setVisibility(View.VISIBLE);
                    platformText.setText("当前无法连接到互联网");
                    internetText.setText("");
                    stateText.setText("异常");
                    break;
                // Marks the end of a stage. Trace: the first code 4 arrives with pingRound 0, so
                // the else branch sets it to 1 and pings internetHost. The second code 4 sees 1,
                // resets it to 0, marks the screen idle and shows the summary.
                case 4:
                    if (pingRound == 1) {
                        pingRound = 0;
                        isIdle = true;
                        PingHelper.stopPing();
                        resultsLayout.setVisibility(View.VISIBLE);
                        platformText.setText("示例平台诊断结果:\t丢包率:" + platformLoss + "%\t 平均延迟率:" + platformLatency + "ms");
                        internetText.setText("互联网平台诊断结果:\t丢包率:" + internetLoss + "%\t 平均延迟率:" + internetLatency + "ms");
                        startButton.setText("检查网络");
                        startButton.setBackgroundResource(R.drawable.ping_start_bg);
                        // Rated good only if both latencies are at most 100 ms and both losses at
                        // most 30%. For example, 40 ms/0% for the platform with 120 ms/0% for the
                        // internet fails this test, and because the internet loss is not 100 the
                        // rating is 一般. Internet loss of exactly 100 is checked only after the
                        // good test fails.
                        if (Integer.parseInt(platformLatency) <= 100 && Integer.parseInt(platformLoss) <= 30 && Integer.parseInt(
                                internetLatency) <= 100 && Integer.parseInt(internetLoss) <= 30) {
                            stateText.setText("良好");
                        } else if (Integer.parseInt(internetLoss) == 100) {
                            stateText.setText("不能连接到互联网");
                        } else {
                            stateText.setText("一般");
                        }
                        // Both JSON arrays must already have arrived through codes 1928 and 1929;
                        // otherwise nothing is uploaded.
                        if (gatewayResults != null && portalResults != null) {
                            messageService.uploadNetworkInfo(messageHandler, gatewayResults, portalResults);
                        }
                    } else {
                        pingRound += 1;
                        PingHelper.startPing(messageHandler, internetHost, 1);
                    }
                    break;
                // Error path: the message object is the error text shown in the log, and the check
                // becomes idle.
                case 5:
                    String errMsg = (String) msg.obj;
                    isIdle = true;
                    startButton.setText("检查网络");
                    resultsLayout.setVisibility(View.VISIBLE);
                    stateText.setText("异常");
                    contentText.setText(errMsg);
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    break;
                // Timeout path: the check becomes idle and a toast is shown, but the summary
                // layout is left unchanged.
                case 6:
                    isIdle = true;
                    startButton.setText("检查网络");
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    contentText.setText("请求超时");
                    ToastUtils.showToast(activity, "连接中断");
                    break;
                //检测结果回调消息
                case 1928:
                    // Raw result arrays for the two stages, kept until the summary uploads them.
                    gatewayResults = (JSONArray) msg.obj;
                    break;
                case 1929:
                    portalResults = (JSONArray) msg.obj;
                    break;
                // Final text path: the message object replaces the log, and the check becomes idle
                // without showing a summary.
                case 7:
                    pingResult = (String) msg.obj;
                    contentText.setText(pingResult);
                    isIdle = true;
                    startButton.setText("检查网络");
                    startButton.setBackgroundResource(R.drawable.ping_start_bg);
                    break;
                case 8:
                    // Messages 8–11 must arrive before the second code 4; otherwise the summary
                    // uses whatever values are left over, which are "0" before any check.
                    platformLatency = (String) msg.obj;
                    break;
                case 9:
                    platformLoss = (String) msg.obj;
                    break;
                case 10:
                    internetLoss = (String) msg.obj;
                    break;
                case 11:
                    internetLatency = (String) msg.obj;
                    break;

            }
        }
    };
}
