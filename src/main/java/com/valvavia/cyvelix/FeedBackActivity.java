/*
 * Sends the typed feedback as a new ticket and, once the server answers with a request object,
 * opens that ticket's thread. While the call runs, the loading dialog from BaseActivity is shown.
 * It closes on either outcome before anything else happens. The submit button is the only path to
 * the network; the back image just finishes.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.toolbox.Volley;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * New feedback: the typed text becomes a new ticket, whose thread then opens in place of this
 * screen.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are looked up by name through ResourceUtils, so it is initialised with this
        // screen before any lookup below.
        ResourceUtils.init(activity);
        setContentView(ResourceUtils.getLayoutId("kf5_activity_feed_back"));
        final EditText etContent = (EditText) findViewById(ResourceUtils.getId("kf5_feed_back_content"));
        findViewById(ResourceUtils.getId("kf5_return_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ResourceUtils.getId("kf5_feed_back_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces or newlines count as empty, so nothing is
                // sent and a toast asks for content.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    MimeUtils.showToast(activity, "请输入内容...");
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("content", content);
                showDialog("正在提交...");
                // Each submit builds a new Volley queue. Two quick taps would send two requests,
                // since nothing disables the button.
                RequestManager.getInstance().createRequest(activity, params, Volley.newRequestQueue(activity), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The dialog closes first, so it is gone even when parsing fails. A
                        // JSONException is only printed and leaves the user on this screen.
                        closeDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject request = JsonUtils.getJsonObject(json, "request");
                            if (request == null) {
                                MimeUtils.showToast(activity, JsonUtils.getString(json, "message"));
                                return;
                            }
                            // The new ticket's id is passed as extra "id". Finishing afterwards
                            // means Back from the thread goes past this form instead of returning
                            // to it.
                            startActivity(new Intent(activity, FeedBackDetailsActivity.class).putExtra("id", JsonUtils.getString(request, "id")));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        closeDialog();
                        // The server's message is ignored; any failure shows the same network
                        // toast, and the typed text stays in the field for another try.
                        MimeUtils.showToast(activity, "网络未连接，请检查网络");
                    }
                });
            }
        });
    }
}
