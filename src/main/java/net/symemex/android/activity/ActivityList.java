/*
 * Lists activity items fetched from the server and opens ActivityDetail for a tapped item.
 * onCreate, swipe-to-refresh and the refresh button all call deviceService.fetchUserStatus with
 * the handler. The handler stops the spinner and the loading dialog, then either parses the JSON
 * of message 3001 into a fresh adapter or shows the empty view. When the screen is opened with the
 * buy receiver extra set to 1, leaving it starts HomeActivity first.
 */
package net.symemex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.HomeActivity;
import net.symemex.android.R;
import net.symemex.android.adapter.ActivityAdapter;
import net.symemex.android.entity.ActivityItme;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.views.ListDividerDecoration;
import net.symemex.android.views.dialog.LoginDialog;

import org.json.JSONObject;

public class ActivityList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private List<ActivityItme> items;
    private ActivityAdapter adapter;
    /**
     * Stays -1 unless the launching intent carries the buy receiver extra; a value of 1 makes back
     * navigation reopen HomeActivity.
     */
    private int receiverType = -1;
    private SwipeRefreshLayout refreshLayout;
    private LoginDialog loadingDialog;
    private LinearLayout emptyView;
    private Button refreshButton;

    /**
     * Runs for every fetch result, and any what other than 3001 counts as a failure and shows the
     * empty view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both indicators are cleared first, so neither stays on after a failed fetch.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 3001:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // items is replaced here, so the click listener below reads from the same list
                    // the new adapter shows.
                    items = EntityJsonParser.parseActivityItems(jsonObject);
                    if (items.size() > 0) {
                        // Stores the title of the last item under activity_title; for example,
                        // with three items the third item's title is saved.
                        appManager.putString("activity_title", items.get(items.size() - 1).getTitle());
                        emptyView.setVisibility(View.GONE);
                        // A new adapter is built for each result instead of updating the one set
                        // in onCreate.
                        adapter = new ActivityAdapter(items, context);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new ActivityAdapter.OnActivityClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                ActivityItme activityItme = items.get(position);
                                Intent intent = new Intent(context, ActivityDetail.class);
                                // Passed as a Serializable extra under the key that ActivityDetail
                                // reads.
                                intent.putExtra("activityItme", activityItme);
                                startActivity(intent);
                                MobclickAgent.onEvent(context,"btn_news_keji");
                            }
                        });
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        recyclerView = (RecyclerView) findViewById(R.id.activity_recycler);
        toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_activity);
        refreshButton = (Button) findViewById(R.id.refresh_activity_list);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);
        MobclickAgent.onEvent(context,"btn_news_details");
        // 获取是否需要跳转到homeActivity
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // getInt returns 0 when the key is missing, which also skips the jump to HomeActivity.
            receiverType = extras.getInt("buy receiver");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (receiverType == 1) {
                    Intent intent = new Intent(ActivityList.this, HomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        // The handler uses loadingDialog and emptyView, which are set further down; this works
        // because the handler runs on the main looper and handles messages only after onCreate
        // returns.
        deviceService.fetchUserStatus(handler);
        items = new ArrayList<>();
        loadingDialog = new LoginDialog(this);
        emptyView = (LinearLayout) findViewById(R.id.activity_list_hide);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // An empty adapter is attached up front, so the RecyclerView has one before the first
        // result arrives.
        adapter = new ActivityAdapter(items, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this,
                layoutManager.getOrientation()));
        refreshButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(250);
        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With buy receiver set to 1, back starts HomeActivity and finishes this screen, and the
        // key event is still passed on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode && receiverType == 1) {
            Intent intent = new Intent(ActivityList.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        deviceService.fetchUserStatus(handler);
    }

    /**
     * Both cases show the loading dialog and fetch again; the handler hides the dialog when the
     * result arrives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_list_hide:
                deviceService.fetchUserStatus(handler);
                loadingDialog.show();
                break;
            case R.id.refresh_activity_list:
                loadingDialog.show();
                deviceService.fetchUserStatus(handler);
                break;
            default:break;
        }
    }
}
