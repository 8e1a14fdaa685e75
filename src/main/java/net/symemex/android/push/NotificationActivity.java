/*
 * Shows the web page named in a tapped push notification. The push JSON arrives as the
 * activity_web_url extra; for msgType 2 its data.url and data.title are kept, and the URL is
 * loaded only when the network check reports back through the handler. A WebView client keeps
 * every link inside this view and drives a progress bar, while the toolbar arrow and the back key
 * both walk back through the page history before leaving, opening HomeActivity on exit when a user
 * id is stored. WebView state is saved and restored across recreation instead of repeating the
 * network check.
 */
package net.symemex.android.push;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.symemex.android.HomeActivity;
import net.symemex.android.R;
import net.symemex.android.activity.BaseActivity;
import net.symemex.android.utils.EntityJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    /**
     * Holds the whole push JSON, despite being read from a URL-named extra.
     */
    private String webUrl = null;
    /**
     * Set only for msgType 2 with a data.url key; while it is null the handler never loads
     * anything.
     */
    private String url;//详情url
    /**
     * Only its presence matters: non-null means HomeActivity is opened when the page is left.
     */
    private String userId;
    /**
     * Title from the push; null or containing default lets the page's own title be shown instead.
     */
    private String title;
    private LinearLayout errorView;
    private TextView titleView;

    /**
     * Bound to the thread that creates the activity; what values 200 and 302 hide the error view
     * and load the stored url, 500 shows the error view, and any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                case 302:
                    errorView.setVisibility(View.GONE);
                    // webView is nulled in onDestroy, so a message arriving after that cannot load
                    // into a destroyed view.
                    if (webView != null) {
                        if (url != null) {
                            webView.loadUrl(url);
                        }
                    }
                    break;
                //错误提示页面
                case 500://网络不通
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Must run after setContentView, since every view is looked up by id; the URL is parsed before
     * checkNetwork is called, so a reply handled by the handler finds it set.
     */
    private void setupViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.notification_toolbar);
        progressBar = (ProgressBar) findViewById(R.id.notification_bar);
        webView = (WebView) findViewById(R.id.notification_web_view);
        errorView = (LinearLayout) findViewById(R.id.notification_net_errer_show);
        titleView = (TextView) findViewById(R.id.push_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);


        //读取本地缓存userId
        userId = prefs.getString("pref_symemex_user_id");


        Bundle bundle = getIntent().getExtras();
        //网页地址
        if (bundle != null) {
            this.webUrl = bundle.getString("activity_web_url");
            // Parsing happens only when the extra is present and not blank.
            if (webUrl != null && !EntityJsonParser.isBlank(this.webUrl)) {
                try {
                    JSONObject data = new JSONObject(webUrl);
                    // Any other msgType leaves url and title null, so the handler loads nothing.
                    switch (data.getInt("msgType")) {
                        case 2:
                            JSONObject dat = data.getJSONObject("data");
                            this.url = dat.getString("url");
                            this.title = dat.getString("title");
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing data, url or title key also stops parsing; url
                    // can end up set while title stays null when only title is missing.
                    e.printStackTrace();
                }
            }
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks back through the WebView history first; only when there is none is the
                // activity left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (userId != null) {
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        // On recreation the WebView state saved in onSaveInstanceState is restored and the network
        // check is skipped; otherwise the check's reply through the handler decides between
        // loading the URL and showing the error view.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            messageService.checkNetwork(handler);
        }


        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        // Local file and content access are turned off for pages loaded here.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);//页面自适应手机屏幕
        webSettings.setLoadsImagesAutomatically(true);//加载网页上的图片资源


        // These later calls override the zoom settings enabled above, so zoom ends up disabled.
        webSettings.setBuiltInZoomControls(false);//手势缩放
        webSettings.setSupportZoom(false);//缩放功能

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//链接不跳转至外部浏览器
                // Every link, whatever its scheme, is loaded in this WebView, and returning true
                // marks the navigation as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);//关闭进度条
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);//显示进度条
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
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
            public void onProgressChanged(WebView view, int newProgress) {//加载进度
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // E.g. a push title of default page, or no push title at all, shows the page
                // title; any other push title always wins over the page title.
                if (NotificationActivity.this.title == null || NotificationActivity.this.title.contains("default")) {
                    titleView.setText(title);
                } else {
                    titleView.setText(NotificationActivity.this.title);
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its layout before destroying it; nulling the field afterwards
        // is what the handler's null check relies on.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) parent.removeView(webView);

        webView.removeAllViews();
        webView.destroy();
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar arrow: back goes through the page history first, then leaves,
        // opening HomeActivity when a user id is stored; true consumes the key in both cases, and
        // other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //表示按返回键
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (userId != null) {
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This state is what setupViews restores through restoreState when the activity is
        // recreated.
        webView.saveState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The persistable overload writes WebView state only into outState, not into the
        // persistable bundle.
        webView.saveState(outState);
    }
}
