/*
 * Lists the user's tickets in the shared help-center layout with its search area hidden. The list
 * is reloaded on every onResume, so a ticket just created in FeedBackActivity shows up on return.
 * Tapping a row opens FeedBackDetailsActivity with the id kept in that row's Option. The adapter
 * and the request callback share the tickets list, which is filled only inside the callback.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.model2.Option;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My feedback: the user's tickets, newest list on each return to the screen; a ticket opens its
 * thread, the top-right button a new feedback.
 */
public class LookFeedBackActivity extends BaseActivity {

    /**
     * The same list object is given to the adapter, so the callback changes it in place and then
     * calls notifyDataSetChanged instead of making a new adapter.
     */
    private final List<Option> tickets = new ArrayList<Option>();
    private HelpCenterAdapter adapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtils.init(activity);
        setContentView(ResourceUtils.getLayoutId("kf5_activity_help_center"));
        ((TextView) findViewById(ResourceUtils.getId("kf5_title"))).setText(ResourceUtils.getString("kf5_my_feedback"));
        ((View) findViewById(ResourceUtils.getId("kf5_serch_reminder_layout")).getParent()).setVisibility(View.GONE);
        TextView tvNew = (TextView) findViewById(ResourceUtils.getId("kf5_help_center_connect_us"));
        tvNew.setText(ResourceUtils.getString("kf5_new_feedback"));
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, FeedBackActivity.class));
            }
        });
        findViewById(ResourceUtils.getId("kf5_return_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(ResourceUtils.getId("kf5_help_center_listview"));
        adapter = new HelpCenterAdapter(tickets, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Option's label holds the ticket id, not display text; see the parsing in
                // onResume.
                startActivity(new Intent(activity, FeedBackDetailsActivity.class).putExtra("id", adapter.getItem(position).getLabel()));
            }
        });
        // One queue is made here and reused by every onResume request, instead of a new queue for
        // each reload.
        requestQueue = Volley.newRequestQueue(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No loading dialog is shown, so a reload happens quietly over the rows already on screen.
        RequestManager.getInstance().getRequests(activity, 1, 100, requestQueue, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray array = JsonUtils.getJsonArray(json, "requests");
                    if (array == null) {
                        MimeUtils.showToast(activity, JsonUtils.getString(json, "message"));
                        return;
                    }
                    // Clearing before refilling keeps repeated resumes from adding the same
                    // tickets again. It happens only after a requests array was found, so an error
                    // reply leaves the old rows in place.
                    tickets.clear();
                    for (int i = 0; i < array.length(); i++) {
                        Option item = new Option();
                        // For example, {"id":"42","title":"Login problem"} becomes an Option with
                        // label "42" and value "Login problem".
                        item.setLabel(JsonUtils.getString(array.getJSONObject(i), "id"));
                        item.setValue(JsonUtils.getString(array.getJSONObject(i), "title"));
                        tickets.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure is ignored and the list keeps whatever it showed before.
            @Override
            public void onFailure(String message) {
            }
        });
    }
}
