/*
 * Opens the page given by the "url" extra in an in-app WebView under a custom title bar. onCreate
 * stores the url and shows a loading dialog, then initWidgets binds views, configures the WebView
 * and loads the page. MyWebViewClient keeps followed links inside the WebView and reopens the
 * dialog for each one. The dialog is closed when progress reaches 100 or an error is reported.
 * Downloads are handed to another app through ACTION_VIEW, and the back key walks the WebView
 * history before it closes the screen.
 */
package com.valvavia.cyvelix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;

/**
 * 全文url跳转
 * 
 */
public class LinkUrlActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * If this layout cannot be resolved, onCreate only shows a toast and no view is bound.
	 */
	private static final String LAYOUT_NAME = "kf5_activity_link_url";

	/** 顶部布局 */
	private RelativeLayout topLayout;
	/** 返回按键 */
	private ImageView imgBack;
	/** 导航标题 */
	private TextView tvTitle;
	/** 用于显示全文内容 */
	private WebView webview;

	/**
	 * Set in onCreate before initWidgets, because initWidgets loads it.
	 */
	private String url;


	private void initWidgets() {
		int imgBackId = ResourceUtils.getViewId("kf5_return_img");
		if (imgBackId == 0) {
			MimeUtils.showViewNotFound(this, LAYOUT_NAME, "kf5_return_img", "ImageView");
		} else {
			imgBack = (ImageView) this.findViewById(imgBackId);
			imgBack.setOnClickListener(this);
			
			int topLayoutId = ResourceUtils.getViewId("kf5_top_layout");
			if (topLayoutId == 0) {
				MimeUtils.showViewNotFound(this, LAYOUT_NAME, "kf5_top_layout", "RelativeLayout");
			} else {
				topLayout = (RelativeLayout) this.findViewById(topLayoutId);
				
				int titleId = ResourceUtils.getViewId("kf5_title");
				if (titleId == 0) {
					MimeUtils.showViewNotFound(activity, LAYOUT_NAME, "kf5_title", "TextView");
				} else {
					tvTitle = (TextView) this.findViewById(titleId);
					
					int webviewId = ResourceUtils.getViewId("kf5_webview");
					if (webviewId == 0) {
						MimeUtils.showViewNotFound(this, LAYOUT_NAME, "kf5_webview","WebView");
					} else {
						webview = (WebView) this.findViewById(webviewId);

						this.webview.setHorizontalScrollBarEnabled(false);// 水平滚动条不显示
						this.webview.setVerticalScrollBarEnabled(false);// 垂直滚动条不显示

						WebSettings webSettings = webview.getSettings();
						webSettings.setBuiltInZoomControls(false);
						// 开启DOM Storage功能
						webSettings.setDomStorageEnabled(true);
						// 开启database storage API功能
						webSettings.setDatabaseEnabled(true);
						// 开启Application Cache功能
						webSettings.setAppCacheEnabled(true);
						webSettings.setLoadsImagesAutomatically(true);
						webSettings.setPluginState(PluginState.ON);
						
						// The clients are attached before loadUrl, so the very first load already
						// closes the dialog on completion or error.
						webview.setWebViewClient(new MyWebViewClient());
						webview.setWebChromeClient(new MyWebChromeClient());
						webview.setDownloadListener(new MyWebViewDownLoadListener());
						// Runs only when every earlier view id resolved; a missing view skips the
						// load.
						webview.loadUrl(url);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			this.finish();
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(LAYOUT_NAME);
		if (layoutId > 0) {
			setContentView(layoutId);
			this.url = this.getIntent().getStringExtra("url");
			// Opened before loading starts; MyWebChromeClient or MyWebViewClient.onReceivedError
			// closes it.
			showDialog("请稍后...");
			initWidgets();
		} else {
			Toast.makeText(this, "名为：" + LAYOUT_NAME +"的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 此类的作用是当url被重定向后不产生新的intent,也就是在本页面直接打开。
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps the navigation inside this WebView and
			// reopens the dialog for the new page.
			showDialog("请稍后...");
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			closeDialog();
		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// A progress of 100 means the page has finished loading.
			if (newProgress == 100) {
				closeDialog();
			}
		}
		
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// The download URL goes to whatever installed app handles ACTION_VIEW for it; this
			// screen keeps showing the page.
			Uri uri = Uri.parse(url);  
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		    try {
		    	startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		    	// No installed app can view this URL; the download is ignored.
		    }
		}
	}
	
	/**
     * handle the back event of webview
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no page history the back key closes the screen; otherwise it steps back one
			// page instead.
			if (!webview.canGoBack()) {
				finish();
				return true;
			} else {
				webview.goBack();
			}
		}
		// Keys other than back are not consumed here.
		return false;
	}
}
