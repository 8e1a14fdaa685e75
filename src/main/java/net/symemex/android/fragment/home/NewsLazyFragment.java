/*
 * Shows a comic site in a SymemexWebView, starting from the URL saved under "conic_url" in
 * preferences, or from a default address when nothing is saved. On creation it builds a
 * BrowsePresenter and at once calls submitInput on the presenter field. That field is set only
 * through setPresenter, so the constructor must hand the presenter back first. showText receives
 * an address, loads it when it differs from the starting URL and saves it as the next starting
 * URL. WebClient shows the loading dialog for each followed link, keeps the "symemex" bridge only
 * on the saved site's host, swaps the WebView for an error panel when the starting URL fails, and
 * cancels on SSL errors. ChromeClient suppresses alerts, and at 90% progress it closes the dialog
 * and lets images load.
 */
package net.symemex.android.fragment.home;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.InputContract;
import net.symemex.android.uicontrol.presenter.BrowsePresenter;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.pay.PayJsBridge;
import net.symemex.android.views.SymemexWebView;
import net.symemex.android.views.dialog.LoginDialog;

/**
 * 漫画内容界面
 */
public class NewsLazyFragment extends BaseFragment implements InputContract.InputView {

    @BindView(R.id.cartoon_web_view)
    SymemexWebView mWebView;
    @BindView(R.id.comic_web_error_body)
    LinearLayout netErrerBody;
    @BindView(R.id.web_comic_toolbar)
    ImageView returnBtn;
    @BindView(R.id.finish_web_comic)
    TextView finishBtn;

    private Unbinder unbinder;
    private LoginDialog loadingDialog;
    private String url;
    private InputContract.InputPresenter presenter;
    private WebSettings webSettings;
    private WebClient webViewClient;
    private ChromeClient webChromeClient;


    public static NewsLazyFragment newInstance(String url) {
        Bundle args = new Bundle();
        NewsLazyFragment fragment = new NewsLazyFragment();
        // The given string is stored under the key "CURRENT_TYPE".
        args.putString("CURRENT_TYPE", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void showText(String content) {
        // One fixed address is replaced with another fixed address before the comparison.
        if (content.equals("https://m.manhuadao.cn")) {
            content = "http://m.buka.cn/";
        }
        // Compares against the starting URL read in onCreateView, so a page that is already
        // showing is not reloaded. The saved value becomes the starting page on the next creation.
        if (!url.equals(content)) {
            mWebView.loadUrl(content);
            preferences.putString("conic_url", content);
        }
    }

    @Override
    public void setPresenter(InputContract.InputPresenter presenter) {
        this.presenter = presenter;
    }

    @OnClick({R.id.web_comic_toolbar, R.id.finish_web_comic})
    public void onClick(View view) {
        if (view.getId() == R.id.finish_web_comic) {
            activity.finish();
        } else if (view.getId() == R.id.web_comic_toolbar) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean back = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            back = true;
        } else {
            back = super.onBackPressed();
        }
        return back;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_news_lazy, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        loadingDialog = new LoginDialog(context);
        // The presenter's constructor must call setPresenter, because the next line dereferences
        // the presenter field.
        new BrowsePresenter(context, repository, this);

        this.presenter.submitInput("", 0);
        // Falls back to a fixed address when no URL has been saved yet.
        url = preferences.getString("conic_url", "http://m.buka.cn/");
        webSettings = mWebView.getSettings();
        webViewClient = new WebClient();
        webChromeClient = new ChromeClient();
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(url);
        // Images stay blocked until ChromeClient sees progress of 90 or more.
        webSettings.setBlockNetworkImage(true);
        // Attaches the bridge for the first page; keepBridgeOnComicSite adjusts it for each
        // followed link.
        mWebView.addJavascriptInterface(new PayJsBridge(finishBtn, context, null), "symemex");
        loadingDialog.show();
        return inflate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDialog = null;
        webSettings = null;
        webViewClient = null;
        webChromeClient = null;
        if (mWebView != null) {
            // The WebView is taken out of its parent before destroy, and the clients are cleared
            // so no callback refers back to this fragment.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView.setVisibility(View.GONE);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView = null;
        }
        // Unbinding comes last, after the bound WebView has been torn down.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes WebView processing together with the fragment's lifecycle.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reloads the current page each time the fragment stops.
        mWebView.reload();
    }

    /** The page bridge is only for the comic site in use; a link elsewhere loads without it. */
    private void keepBridgeOnComicSite(WebView view, String link) {
        // Compares hosts with the saved "conic_url", or with url when none is saved. A link with
        // no host never matches, so it loses the bridge.
        if (Uri.parse(preferences.getString("conic_url", url)).getHost().equals(Uri.parse(link).getHost())) {
            view.addJavascriptInterface(new PayJsBridge(finishBtn, context, null), "symemex");
        } else {
            view.removeJavascriptInterface("symemex");
        }
    }

    class WebClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            keepBridgeOnComicSite(view, url);
            view.loadUrl(url);
            if (loadingDialog != null)
                loadingDialog.show();
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Acts only below API 21. A failing URL that contains the starting URL hides the
            // WebView and shows the error panel; any other failure shows the WebView again.
            if (Build.VERSION.SDK_INT < 21) {
                if (failingUrl.contains(url) && netErrerBody != null) {
                    LogUtils.logDebug("发生错误" + errorCode);
                    netErrerBody.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        mWebView.setVisibility(View.GONE);
                    }

                } else {
                    netErrerBody.setVisibility(View.GONE);
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The API 21 and up counterpart: subresource failures that contain the starting URL
            // also show the panel.
            if (Build.VERSION.SDK_INT >= 21) {
                String urlT = request.getUrl().toString();
                if (urlT.contains(url) && netErrerBody != null) {
                    LogUtils.logDebug(url + "发生错误" + error.toString());
                    netErrerBody.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                } else {
                    if (netErrerBody != null)
                        netErrerBody.setVisibility(View.GONE);
                    if (mWebView != null)
                        mWebView.setVisibility(View.VISIBLE);
                }
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and up, applies the bridge rule, loads the link and shows the dialog; the
            // return value is left to the superclass.
            if (Build.VERSION.SDK_INT >= 21) {
                keepBridgeOnComicSite(view, request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());
                loadingDialog.show();
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // 证书有误时不继续加载
            handler.cancel();
        }


    }

    class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Logs the alert, then cancels it and returns true, so no dialog appears.
            LogUtils.logDebug("message=" + message + ",result=" + result.toString());
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            /**
             * 隐藏进度框
             */
            if (newProgress >= 90 && loadingDialog != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                webSettings.setBlockNetworkImage(false);
                finishBtn.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
            }

        }
    }

}
