/*
 * Shows the detail of one activity item received as a Serializable intent extra. A type 1 item is
 * shown natively as image, title, time range and text; a type 2 item is shown as a web page in a
 * WebView. The page reaches payment and download code through a JavaScript bridge named symemex.
 * PayManager results, and on resume any stored pay results, are passed back to the page by calling
 * its callPay function with an object literal. Loading the page waits for a network check that
 * reports back through the handler, and back navigation steps through web history before
 * finishing.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import net.symemex.android.R;
import net.symemex.android.entity.ActivityItme;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.pay.PayCallback;
import net.symemex.android.utils.pay.PayJsBridge;
import net.symemex.android.utils.pay.PayManager;
import net.symemex.android.views.ReboundScrollView;

public class ActivityDetail extends BaseActivity implements PayJsBridge.DownloadListener, PayCallback {

    /**
     * Set only in initWebView, that is, for type 2 items; it delivers pay outcomes to onSuccess
     * and onFailure.
     */
    private PayManager payHelper;

    private WebView webView;
    private Toolbar toolbar;
    /**
     * Home URL of the web item. It is used to load the page, to decide which load errors show the
     * error layout, and to decide which links stay inside the WebView.
     */
    private String url;

    private ProgressBar progressBar;
    private WebSettings webSettings;
    private ActivityItme activityItem;
    private LinearLayout errorLayout;

    private LinearLayout webContainer;
    private ReboundScrollView nativeContainer;
    private ImageView nativeImageView;
    private TextView nativeTitleView;
    private TextView nativeTimeView;
    private TextView nativeContentView;

    private ImageView shareButton;
    private View payView;
    private TextView titleText;
    private TextView closeButton;

    /**
     * Receives the result of the network check started in initWebView. Message 500 shows the error
     * layout; 200 and 302 hide it and load url, which initWebView sets before the check starts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //当uri跳转失败
                case 500:
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                //当uri跳转成功
                case 200:
                    errorLayout.setVisibility(View.GONE);
                    // These guards cover a message that arrives after onDestroy has set webView to
                    // null, and an item that has no URL.
                    if (webView != null && url != null)
                        webView.loadUrl(url);
                    break;
                case 302:
                    errorLayout.setVisibility(View.GONE);
                    if (webView != null && url != null)
                        webView.loadUrl(url);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initViews(savedInstanceState);
    }

    /**
     * Looks up the views, installs the toolbar, then reads the item; when there are no extras or
     * no item, only the error layout is shown and only the navigation listener is set.
     */
    private void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.activity_detail_toolbar);
        progressBar = (ProgressBar) findViewById(R.id.activity_detail_bar);
        webView = (WebView) findViewById(R.id.activity_detail_web_view);
        errorLayout = (LinearLayout) findViewById(R.id.activity_detail_net_errer_show);
        webContainer = (LinearLayout) findViewById(R.id.web_activity);
        nativeContainer = (ReboundScrollView) findViewById(R.id.native_activity);
        shareButton = (ImageView) findViewById(R.id.activity_detail_share);
        payView = findViewById(R.id.activity_pay_show);
        titleText = (TextView) findViewById(R.id.activity_title);
        closeButton = (TextView) findViewById(R.id.activity_close_btn);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);

        // The toolbar arrow first walks back through web history, so leaving takes one tap per
        // visited page plus one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The item arrives under the key activityItme, the key ActivityList uses when it starts
        // this screen.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            activityItem = (ActivityItme) bundle.getSerializable("activityItme");
            if (activityItem == null) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null link is shared as an empty string.
                        String url = activityItem.get_url();
                        if (url == null) {
                            url = "";
                        }
                        AppUtils.shareLink(context, getString(R.string.app_name),
                                activityItem.getTitle(), url,
                                activityItem.getImageUrl());
                        MobclickAgent.onEvent(context, "btn_share");
                    }
                });
                // Types other than 1 and 2 leave both containers as the layout defines them.
                if (activityItem.getType() == 1) {
                    showNativeActivity();
                } else if (activityItem.getType() == 2) {
                    initWebView(savedInstanceState);
                }
                // The bridge is attached for every type and gets payView and this activity as its
                // download listener.
                PayJsBridge payJsBridge = new PayJsBridge(payView, context, this);
                // Page scripts see the bridge under the name symemex; a WebView exposes an added
                // interface only from the next page load on.
                webView.addJavascriptInterface(payJsBridge, "symemex");
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("all")
    private void initWebView(Bundle savedInstanceState) {
        // Registering this activity as the callback routes pay outcomes to onSuccess and onFailure
        // below.
        payHelper = PayManager.getInstance(context);
        payHelper.setCallback(this);
        nativeContainer.setVisibility(View.GONE);
        webContainer.setVisibility(View.VISIBLE);
        url = activityItem.get_url();
        // On recreation the saved WebView history is restored and no network check runs; otherwise
        // the page loads only once the check's handler message arrives.
        if (null != savedInstanceState) {
            webView.restoreState(savedInstanceState);
        } else {
            messageService.checkNetwork(handler);
        }
        // Several settings are set more than once, and the later call wins, so zoom and the
        // built-in zoom controls end up disabled.
        webSettings = webView.getSettings();
        //支持与页面交互
        webSettings.setJavaScriptEnabled(true);
        //调整比例大小
        webSettings.setUseWideViewPort(false);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //禁用缩放功能
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            // Shows the error layout only when the failing request's URL contains the home url, so
            // a failing image or script from elsewhere does not trigger it.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String receiveUrl = request.getUrl().toString();
                    if (receiveUrl.contains(url) && errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Links whose host matches the home url's host, ignoring case, load inside the
            // WebView. Anything else goes to an external ACTION_VIEW handler; for example a tel:
            // link has a null host and goes out to the dialer. If no app can handle the link, the
            // tap is dropped. Returning true in both cases means the WebView never navigates on
            // its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                // The outer url field is read through ActivityDetail.this because the url
                // parameter shadows it.
                String home = ActivityDetail.this.url;
                if (home != null && host != null && host.equalsIgnoreCase(Uri.parse(home).getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are logged and cancelled, so the page never shows a native alert box and
                // its alert call returns at once.
                LogUtils.log("message=" + message + ",M<" + result.toString());
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress moves the bar that onPageStarted shows and onPageFinished hides.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title replaces the text of the title view in the toolbar.
                titleText.setText(title);
            }

        });
    }

    /**
     * 本地活动
     **/
    private void showNativeActivity() {
        // Swaps the containers, then makes the image half as tall as the screen is wide (a 1080 px
        // wide screen gives a 540 px tall image) before Glide loads it, with the same placeholder
        // for loading and for failure.
        nativeContainer.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.GONE);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        nativeTitleView = (TextView) findViewById(R.id.activity_derail_title);
        nativeTimeView = (TextView) findViewById(R.id.activity_detail_time);
        nativeImageView = (ImageView) findViewById(R.id.activity_detail_img);
        nativeContentView = (TextView) findViewById(R.id.activity_detail_content);
        ViewGroup.LayoutParams layoutParams = nativeImageView.getLayoutParams();
        layoutParams.height = width / 2;
        nativeImageView.setLayoutParams(layoutParams);
        nativeImageView.setMinimumHeight(width / 2);
        Glide.with(context)
                .load(activityItem.getImageUrl())
                .placeholder(context.getResources().getDrawable(R.drawable.placeholderimage))
                .error(context.getResources().getDrawable(R.drawable.placeholderimage))
                .into(nativeImageView);
        nativeTitleView.setText(activityItem.getTitle());
        // A tab indents the first line of the content, and the time line joins the begin and end
        // dates with fixed text.
        nativeContentView.setText("\t" + activityItem.getContent());
        nativeTimeView.setText("活动时间:" + activityItem.getBeginDate() + "至" + activityItem.getEndDate());
    }

    @Override
    public void onSuccess(String result) {
        // The result is embedded in a single-quoted object literal and passed to the page's
        // callPay function; code 0 marks success, and onFailure sends code 1.
        String payResult = "{'code':0,'codeMsg':'" + result + "','payType':'alipay'}";
        webView.loadUrl("javascript:callPay(" + payResult + ")");
    }

    @Override
    public void onDownload(FileDownloaderTable downloaderTable) {
        // A download request from the bridge opens BindPhoneActivity with type 12 and the table
        // entry as the model extra.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("type", 12);
        intent.putExtra("model", downloaderTable);
        startActivity(intent);
    }

    @Override
    public void onFailure(String errorMsg) {
        String payResult = "{'code':1,'codeMsg':'" + errorMsg + "','payType':'alipay'}";
        webView.loadUrl("javascript:callPay(" + payResult + ")");
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its parent before it is destroyed, so it no longer sits in
        // the view tree.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView.setVisibility(View.GONE);
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the toolbar arrow: web history first,
        // then the normal key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pay type flag of 1 or 2 in prefs means a stored pay result is waiting; the value
        // selects which result key is read and which payType goes to the page. The flag is reset
        // to 0 before the page is notified, so each result is delivered once.
        int payType = prefs.getInt("IS_WECHATPAY", 0);
        if (payType == 1) {
            String payResult;
            Boolean result = prefs.getBoolean("pay_result");
            prefs.putInt("IS_WECHATPAY", 0);
            if (result) {
                payResult = "{'code':0,'codeMsg':'支付成功','payType':'wechatpay'}";
            } else {
                payResult = "{'code':1,'codeMsg':'支付失败','payType':'wechatpay'}";
            }
            webView.loadUrl("javascript:callPay(" + payResult + ")");
        } else if (payType == 2) {
            String payResult;
            Boolean result = prefs.getBoolean("qq_pay_result");
            prefs.putInt("IS_WECHATPAY", 0);
            if (result) {
                payResult = "{'code':0,'codeMsg':'支付成功','payType':'qpay'}";
            } else {
                payResult = "{'code':1,'codeMsg':'支付失败','payType':'qpay'}";
            }
            webView.loadUrl("javascript:callPay(" + payResult + ")");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the WebView history into the bundle that initWebView later passes to restoreState.
        super.onSaveInstanceState(outState);
        if (null != webView)
            webView.saveState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This is the persistable variant, which the system calls only for activities that persist
        // across reboots; it saves the same WebView state.
        super.onSaveInstanceState(outState, outPersistentState);
        if (null != webView)
            webView.saveState(outState);
    }
}
