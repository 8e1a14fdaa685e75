/*
 * Shows a tabbed pager under a toolbar whose back arrow closes the screen. In onCreate the views
 * are bound through ButterKnife, the tab titles are read from a string array resource and passed
 * to a TabPagerAdapter, and the tab strip is linked to the pager. onDestroy releases the bindings
 * kept from onCreate.
 */
package net.symemex.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.adapter.TabPagerAdapter;

public class PhoneStatusActivity extends BaseActivity {

    private TabPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private Unbinder unbinder;

    @BindView(R.id.net_status_tab)
    TabLayout mTabLayout;
    @BindView(R.id.view_net_status_page)
    ViewPager mViewPager;
    @BindView(R.id.net_status_detection_toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_status);

        // Must come after setContentView, because binding looks the annotated views up in the
        // inflated layout; the returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);//tab固定不滚动Mode必须为fixed
        tabTitles = getResources().getStringArray(R.array.buy_type);
        // The adapter takes the title array, so the number of pages follows the number of entries
        // in that resource.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        // Runs after the pager has its adapter, so the tab strip can build one tab per page title.
        mTabLayout.setupWithViewPager(mViewPager);

        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar was called
        // just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding throws if unbind runs twice, so the field is nulled right after the single
        // call.
        unbinder.unbind();
        unbinder = null;
    }

}
