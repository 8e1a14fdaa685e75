/*
 * Loads a URL from the arguments into a WebView, titles the toolbar from the arguments, and hooks
 * the back key. onCreateView sets everything up in one pass; onBackPressed walks back through the
 * page's history before letting the press go on.
 */
package net.symemex.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.symemex.android.R;

/**
 * A web page under a toolbar with its title; the back key goes back in the page's history first.
 */
public class WebFragment extends BaseFragment {

    private static final String ARG_URL = "_url";
    private static final String ARG_TITLE = "title";
    /**
     * Stored by newInstance alongside the URL and title.
     */
    private static final String ARG_IMG_URL = "imgUrl";

    private WebView webView;

    public static WebFragment newInstance(String url, String title, String imgUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_IMG_URL, imgUrl);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.help_center_toolbar);
        // The title is set before initToolbar, so it is in place when the back arrow is added.
        toolbar.setTitle(getArguments().getString(ARG_TITLE));
        initToolbar(toolbar);
        webView = (WebView) view.findViewById(R.id.help_center_web_view);
        // JavaScript is on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links clicked in the page load inside this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // webView is null before onCreateView, so a back press then falls through to the base
        // class.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Returns false from the base class, so the press goes on to handleBackPressed.
        return super.onBackPressed();
    }
}
