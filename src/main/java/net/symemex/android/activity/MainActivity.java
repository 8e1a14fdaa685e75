/*
 * Hosts the main screen: a CustomViewPager filled by MainPagerAdapter under a two-tab bottom bar
 * built with PagerBottomTabLayout. onCreate sets the layout, then the pager, then the tabs. The
 * tab callbacks a and b act on state from these steps: a moves viewPager, so the pager must
 * already exist when the tabs are registered. Selecting a tab jumps the pager to the same index,
 * and the other callback shows the text "双击" through MessageUtils.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import me.majiajie.pagerbottomtabstrip.PagerBottomTabLayout;

import net.symemex.android.R;
import net.symemex.android.adapter.MainPagerAdapter;
import net.symemex.android.util.MessageUtils;
import net.symemex.android.views.CustomViewPager;

public class MainActivity extends BaseActivity implements me.majiajie.pagerbottomtabstrip.a.a_2 {
    private CustomViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    private me.majiajie.pagerbottomtabstrip.b_2 bottomTabs; //导航条
    /**
     * Index 0 is passed to both tab builders, and index 1 is passed to bottomTabs.a after
     * building.
     */
    private int[] tabColors = {0xFF1D9587, 0x88EEEEEE};

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        viewPager = (CustomViewPager) findViewById(R.id.main_page_viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(-1);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_up_in,R.anim.push_up_out);
        transaction.commit();
    }

    /**
     * 初始化导航条
     */
    private void initBottomTabs() {
        PagerBottomTabLayout tab= (PagerBottomTabLayout) findViewById(R.id.tab);
        me.majiajie.pagerbottomtabstrip.h tabForWifi = new me.majiajie.pagerbottomtabstrip.h(this)
                .a().a(R.drawable.wifi).a("主页").b(tabColors[0]).a((Object) "A").a();
        // The first tab added is index 0 and the second is index 1. These indices are what
        // a(index, tag) hands to setCurrentItem, so tab order must match page order.
        bottomTabs = tab.a().a(tabForWifi).a(R.drawable.wechat, "我的", tabColors[0]).a();
        bottomTabs.a(tabColors[1]);
        // Registers this activity for the a and b callbacks.
        bottomTabs.a(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        initViewPager();
        initBottomTabs();
    }

    @Override
    public void a(int index, Object tag) {
        // false switches the page without a scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void b(int index, Object tag) {
        MessageUtils.show("双击");
    }
}
