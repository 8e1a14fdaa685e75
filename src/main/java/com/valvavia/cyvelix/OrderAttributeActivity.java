/*
 * Shows one ticket's fields as rows of the help-center list layout, with the search area and the
 * extra button hidden. The ticket is fetched once in onCreate. Its six fields become Options in
 * the shared rows list, and then the adapter is notified.
 */
package com.valvavia.cyvelix;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.model2.Option;
import com.cyvelix.model2.Ticket;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of one ticket (extra "ticket_id"): number, title, status, description and dates.
 */
public class OrderAttributeActivity extends BaseActivity {

    /**
     * Filled only by the single request in onCreate, so it never needs clearing.
     */
    private final List<Option> rows = new ArrayList<Option>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtils.init(activity);
        setContentView(ResourceUtils.getLayoutId("kf5_activity_help_center"));
        ((TextView) findViewById(ResourceUtils.getId("kf5_title"))).setText(ResourceUtils.getString("kf5_detail"));
        ((View) findViewById(ResourceUtils.getId("kf5_serch_reminder_layout")).getParent()).setVisibility(View.GONE);
        // This screen has no action button, so the layout's extra top button is hidden.
        findViewById(ResourceUtils.getId("kf5_help_center_connect_us")).setVisibility(View.GONE);
        findViewById(ResourceUtils.getId("kf5_return_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final HelpCenterAdapter adapter = new HelpCenterAdapter(rows, activity);
        ((ListView) findViewById(ResourceUtils.getId("kf5_help_center_listview"))).setAdapter(adapter);
        // The id comes from the "ticket_id" extra. The reply is handled without a loading dialog.
        RequestManager.getInstance().getRequestDetail(activity, getIntent().getStringExtra("ticket_id"), Volley.newRequestQueue(activity), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // An "error" key in the reply counts as failure: its "message" is shown and no
                    // rows are added.
                    if (json.has("error")) {
                        MimeUtils.showToast(activity, JsonUtils.getString(json, "message"));
                        return;
                    }
                    // Only the "request" object is parsed; the getters below supply each row's
                    // value.
                    Ticket ticket = ModelParser.parseTicket(JsonUtils.getJsonObject(json, "request"));
                    String[][] pairs = {{"编号", ticket.getId()}, {"标题", ticket.getTitle()}, {"状态", ticket.getStatus()},
                            {"描述", ticket.getDescription()}, {"创建时间", ticket.getCreatedAt()}, {"更新时间", ticket.getUpdatedAt()}};
                    for (String[] pair : pairs) {
                        Option row = new Option();
                        row.setLabel(pair[0]);
                        // The value joins label and field with a full-width colon. For example,
                        // label "编号" with id "12" gives the value "编号：12". The label on its own is
                        // kept in the Option's label.
                        row.setValue(pair[0] + "：" + pair[1]);
                        rows.add(row);
                    }
                    // All six rows are added before a single notify, so the list redraws once.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure adds no rows, and the list stays empty.
            @Override
            public void onFailure(String message) {
            }
        });
    }
}
