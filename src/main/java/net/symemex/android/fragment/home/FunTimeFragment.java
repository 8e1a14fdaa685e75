/*
 * Shows a jokes web page in a WebView, with a loading dialog, an error panel and a close button.
 * On a fresh start, a network check posts a message to the Handler. That message either hides the
 * error panel and loads homeUrl, or dismisses the dialog and shows the panel. On recreation, the
 * WebView restores its saved history instead of running the check. Requests whose URL contains an
 * entry of the ad_arr string array get an empty response, unless the URL contains homeUrl, and the
 * "symemex" JavaScript bridge stays attached only while followed links are on homeUrl's host.
 */
package net.symemex.android.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.pay.PayJsBridge;
import net.symemex.android.views.dialog.LoginDialog;

/**
 * 有个笑话的界面
 */

public class FunTimeFragment extends BaseFragment {

    @BindView(R.id.fun_time_web_view)
    WebView mWebView;
    /**
     * Error panel, shown when loading fails and hidden again once homeUrl is loaded.
     */
    @BindView(R.id.joke_net_error_show)
    LinearLayout mLinearLayout;
    @BindView(R.id.close_fun_time_btn)
    TextView finishBtn;
    private WebSettings webSettings;
    private LoginDialog loadingDialog;
    private Unbinder unbinder;
    /**
     * Serves both as the start page and as the substring that exempts a request from ad blocking
     * and decides whether an error shows the panel.
     */
    private String homeUrl = "http://www.qiushibaike.com/";//有个笑话地址

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fields are null-checked because a message can arrive after the views have been
            // unbound. Code 200 loads the page, 302 and 500 show the error panel, and any other
            // code is ignored.
            switch (msg.what) {
                case 200:
                    if (mLinearLayout != null) mLinearLayout.setVisibility(View.GONE);
                    if (mWebView != null && homeUrl != null) {
                        mWebView.loadUrl(homeUrl);
                    }
                    break;
                case 302:
                case 500:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    if (mLinearLayout != null) mLinearLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 初始化Webview
     */
    private void initWebView(Bundle savedInstanceState) {
        // The dialog closes on onPageFinished, once progress passes 69, or on a 302 or 500
        // message.
        loadingDialog = new LoginDialog(context);
        loadingDialog.show();
        if (savedInstanceState != null) {
            // Restores the back/forward list from the bundle written in onSaveInstanceState, and
            // skips the network check on this path.
            mWebView.restoreState(savedInstanceState);
        } else {
            loadingDialog.show();
            // The result comes back later as a message to handler; homeUrl is loaded only from
            // there.
            dataManager.checkNetwork(handler);
        }
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//是否支持viewport属性
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.supportMultipleWindows(); //多窗口
        //缓存模式
        if (AppUtils.isNetworkReachable())
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);// 开启 Application Caches 功能
        webSettings.setAllowFileAccess(true);

        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);//充满屏幕
        webSettings.setLoadsImagesAutomatically(true);

        // These repeat earlier calls and take effect as the last value set, so built-in zoom
        // controls end up off while zoom stays supported.
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。
        webSettings.setSupportZoom(true); //设置是否支持变焦
        webSettings.setLoadWithOverviewMode(true);//充满屏幕
        // Images stay blocked until onProgressChanged sees progress above 69 and unblocks them.
        webSettings.setBlockNetworkImage(true);
        //缓存设置
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "cache/";//设置缓存路径
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true); //开启 database storage API 功能
        // Attaches the bridge for the first page; shouldOverrideUrlLoading adds or removes it for
        // each followed link.
        mWebView.addJavascriptInterface(new PayJsBridge(finishBtn, context, null), "symemex");
        /**
         * 设置WebViewClient
         */
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any failing request whose URL contains homeUrl shows the panel, subresources
                // included; other failures leave it as it is.
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= 21) {
                    String uri = request.getUrl().toString();
                    if (uri.contains(homeUrl) && mLinearLayout != null) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response;
                if (Build.VERSION.SDK_INT >= 21) {
                    String uri = request.getUrl().toString();
                    if (!uri.contains(homeUrl)) {
                        if (isAdUrl(context, uri)) {
                            response = new WebResourceResponse(null, null, null);
                        } else {
                            response = super.shouldInterceptRequest(view, request);
                        }
                    } else {
                        response = super.shouldInterceptRequest(view, request);
                    }
                } else {
                    response = super.shouldInterceptRequest(view, request);
                }
                return response;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String uri) {
                WebResourceResponse response;
                // This older overload lowercases the URL before both checks. The ad_arr entries
                // and homeUrl are compared as they are, so only their lowercase forms can match.
                uri = uri.toLowerCase();//转化为小写
                if (!uri.contains(homeUrl)) {
                    if (isAdUrl(context, uri)) {
                        response = new WebResourceResponse(null, null, null);
                    } else {
                        response = super.shouldInterceptRequest(view, uri);
                    }
                } else {
                    response = super.shouldInterceptRequest(view, uri);
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the page bridge is only for the jokes site; a link elsewhere loads without it
                if (Uri.parse(homeUrl).getHost().equals(Uri.parse(url).getHost())) {
                    view.addJavascriptInterface(new PayJsBridge(finishBtn, context, null), "symemex");
                } else {
                    view.removeJavascriptInterface("symemex");
                }
                // Loads the link in this WebView and returns true, so the WebView does not also
                // handle it itself.
                view.loadUrl(url);
                return true;
            }
        });

      /*
      * 设置WebChromeClient
      */
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.logDebug("message=" + message + ",M<" + result.toString());
                // Logs the alert, then cancels it and returns true, so no dialog appears and the
                // page sees the alert dismissed.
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

                // From progress 70 upward: close the dialog, let images load, and show the close
                // button only when there is history to go back to. At 69 none of this happens.
                if (loadingDialog != null && newProgress > 69) {
                    loadingDialog.dismiss();
                    webSettings.setBlockNetworkImage(false);
                    finishBtn.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }


    public static FunTimeFragment newInstance() {
        Bundle args = new Bundle();
        // The arguments bundle is empty; the fragment reads nothing from it.
        FunTimeFragment fragment = new FunTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 广告拦截
     */
    public boolean isAdUrl(Context context, String url) {
        // Reads the array on every call and matches by substring, so one entry matching is enough
        // to return true; an empty array returns false.
        String[] urls = context.getResources().getStringArray(R.array.ad_arr);
        boolean isAd = false;
        for (String u : urls) {
            if (url.contains(u)) {
                isAd = true;
                break;
            }
        }
        return isAd;
    }

    @Override
    public boolean onBackPressed() {
        boolean isKeY = false;
        // Returns true when the WebView stepped back, which marks the back press as consumed;
        // otherwise the base class decides.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            isKeY = true;
        } else {
            isKeY = super.onBackPressed();
        }
        return isKeY;
    }


    @OnClick({R.id.close_fun_time_btn,R.id.fun_time_toolbars})
    public void onClick(View view) {
        // The close button always finishes the activity, while the toolbar first steps back
        // through WebView history.
        if (view.getId() == R.id.close_fun_time_btn) {
            activity.finish();
        }else if (view.getId() == R.id.fun_time_toolbars) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the same bundle that onCreateView later passes to
        // initWebView for restoreState.
        if (mWebView != null)
            mWebView.saveState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_fun_time, container, false);
        // Binding must happen before initWebView, which uses the bound views.
        unbinder = ButterKnife.bind(this, inflate);
        initWebView(savedInstanceState);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
        webSettings = null;
        handler = null;
        loadingDialog = null;
    }

}
