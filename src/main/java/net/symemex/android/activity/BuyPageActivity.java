/*
 * Buy screen with a tab strip and a pager whose tab titles come from the R.array.buy_type string
 * array, plus a button that opens RechargeHistoryActivity. The "buy receiver" extra decides
 * whether leaving through the toolbar first starts HomeActivity. The "friend" extra selects the
 * second tab each time the activity starts. The activity sets RESULT_OK when destroyed and reports
 * page start and end to MobclickAgent.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import net.symemex.android.HomeActivity;
import net.symemex.android.R;
import net.symemex.android.adapter.TabPagerAdapter;

/**
 * Windows of buy
 *
 */
public class BuyPageActivity extends BaseActivity{
    private Button historyButton;
    private Toolbar toolbar;
    private TabPagerAdapter pagerAdapter;
    /**
     * Stays -1 when the intent has no extras; getInt returns 0 for a missing "buy receiver" key,
     * so only an explicit 1 triggers the home redirect.
     */
    private int receiverType = -1;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_page);

        // init toolbar
        toolbar = (Toolbar) findViewById(R.id.buy_page_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);

        viewPager = (ViewPager) findViewById(R.id.view_buy_page);
        tabLayout = (TabLayout) findViewById(R.id.tablayoutss);

        historyButton = (Button) findViewById(R.id.recharges_history);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //get titles resource
        titles = getResources().getStringArray(R.array.buy_type);

        //new page adapter
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles);

        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            receiverType = dataBundle.getInt("buy receiver");
        }

        //set Adapter
        viewPager.setAdapter(pagerAdapter);

        //set viewpager
        tabLayout.setupWithViewPager(viewPager);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyPageActivity.this, RechargeHistoryActivity.class);
                startActivity(intent);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With receiverType 1, HomeActivity is started before finishing instead of just
                // closing this screen.
                if(receiverType == 1) {
                    Intent intent = new Intent(BuyPageActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Ends the page named "BuyPageActivity" that onStart began.
        MobclickAgent.onPageEnd("BuyPageActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("BuyPageActivity");
        // Runs on every onStart, not only the first; with "friend" equal to 1, coming back to this
        // screen moves the pager to index 1 again, without a scroll animation.
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            int friend = dataBundle.getInt("friend", 0);
            if (friend == 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

}
