/*
 * Shows one help-center post. It fills the title from the intent at once, then replaces the title
 * and web view content with the post fetched by id. The loading dialog covers the request and
 * closes on success or failure.
 */
package com.valvavia.cyvelix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One help-center post (extras "id" and "title"): its title, and its text in the web view.
 */
public class HelpCenterTypeDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtils.init(activity);
        setContentView(ResourceUtils.getLayoutId("kf5_activity_link_url"));
        final TextView tvTitle = (TextView) findViewById(ResourceUtils.getId("kf5_title"));
        final WebView webView = (WebView) findViewById(ResourceUtils.getId("kf5_webview"));
        // Showing the passed title right away gives the screen a heading while the request runs.
        // If the request fails, that title stays.
        tvTitle.setText(getIntent().getStringExtra("title"));
        findViewById(ResourceUtils.getId("kf5_return_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The dialog opens after the listeners are set and before the request is sent. Both
        // callbacks close it.
        showDialog("正在加载...");
        RequestManager.getInstance().getPostDetail(activity, getIntent().getStringExtra("id"), Volley.newRequestQueue(activity), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject post = JsonUtils.getJsonObject(json, "post");
                    if (post == null) {
                        MimeUtils.showToast(activity, JsonUtils.getString(json, "message"));
                        return;
                    }
                    tvTitle.setText(JsonUtils.getString(post, "title"));
                    // The post's HTML is loaded as a string with no base URL, so it is shown
                    // directly rather than fetched by address.
                    webView.loadDataWithBaseURL(null, JsonUtils.getString(post, "content"), "text/html", "utf-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure only closes the dialog: no toast, and the web view stays empty.
                closeDialog();
            }
        });
    }
}
