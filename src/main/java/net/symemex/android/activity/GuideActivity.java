/*
 * Shows a three-page swipeable introduction and ends it by recording that it was seen and opening
 * the local login screen. onCreate creates the SharedPrefs, builds the pager, whose adapter serves
 * fragments from GuidePages.newInstance(0..2), and then wires the row of indicator images. Swipes
 * reach selectIndicator through onPageSelected, and indicator taps reach it through onClick.
 * selectIndicator keeps exactly one indicator disabled to mark the current page, tracked in
 * currentIndex. onGuideFinish, the GuidePages.GuideFinishListener callback, is the only exit path
 * shown.
 */
package net.symemex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.fragment.GuidePages;
import net.symemex.android.utils.SharedPrefs;

/**
 * 引导页
 */
public class GuideActivity extends android.support.v4.app.FragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, GuidePages.GuideFinishListener {
    private ViewPager pager; // ViewPager，放置引导界面容器
    private GuidePagerAdapter adapter; // ViewPager适配器

    private ImageView[] indicators; // 分页指示器
    private Button skipButton; // 跳过按钮
    private SharedPrefs prefs; // SharedPreferences操作对象
    /**
     * Index of the page whose indicator is disabled. initIndicators sets it to 0, and after that
     * only selectIndicator changes it.
     */
    private int currentIndex; // 当前引导页索引值

    /**
     * 跳转到指定页
     *
     * @param which 要跳转到的页的索引
     */
    private void showPage(int which) {
        // Out-of-range requests are ignored: with NUM_PAGES = 3, showPage(3) or showPage(-1)
        // leaves the pager where it is.
        if (which >= 0 && which < NUM_PAGES) {
            pager.setCurrentItem(which);
        }
    }

    /**
     * 选中指定的指示器
     *
     * @param which 要选中指示器的索引
     */
    private void selectIndicator(int which) {
        // Accepts only 0 to 2, the indices of the three indicators that initIndicators builds from
        // NUM_PAGES.
        if (which >= 0 && which <= 2) {
            // A tap can report the same index twice: once through setCurrentItem firing
            // onPageSelected, and again directly from onClick. This check turns the repeat call
            // into a no-op.
            if (currentIndex != which) {
                // Disabled means selected: the new page's indicator is disabled and the previous
                // one is re-enabled.
                indicators[which].setEnabled(false);
                indicators[currentIndex].setEnabled(true);
                currentIndex = which;
            }
        }
    }

    /**
     * 初始化ViewPager，并设置适配器、引导按钮，以及当前页改变时的监听器
     */
    private void initPager() {
        List<android.support.v4.app.Fragment> pages = createPages(); // 引导页列表
        adapter = new GuidePagerAdapter(getSupportFragmentManager(), pages); // 创建适配器
        pager = (ViewPager) findViewById(R.id.pagerGuide); // 获得ViewPager对象
        skipButton = (Button) findViewById(R.id.kip_guidance); //引导跳过按钮
        // The skip button gets its own listener object, built around this activity, instead of
        // going through onClick.
        skipButton.setOnClickListener(new SkipClickListener(this)); // 绑定引导跳过按钮的监听器
        pager.setAdapter(adapter); // 绑定适配器
        pager.setOnPageChangeListener(this); // 绑定页改变监听器
    }

    /**
     * 创建引导页面
     *
     * @return 引导页面列表
     */
    private List<android.support.v4.app.Fragment> createPages() {
        // 使用引导页管理器获得所有引导页面
        List<android.support.v4.app.Fragment> pages = new ArrayList<android.support.v4.app.Fragment>();
        for (int i = 0; i < NUM_PAGES; i++) {
            pages.add(GuidePages.newInstance(i));
        }
        return pages;
    }

    /**
     * 初始化页指示器
     */
    private void initIndicators() {
        // The layout must hold at least NUM_PAGES ImageView children, in page order, because child
        // i becomes the indicator for page i.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        indicators = new ImageView[NUM_PAGES];
        for (int i = 0; i < NUM_PAGES; i++) {
            indicators[i] = (ImageView) ll.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setOnClickListener(this); //绑定指示器监听器
            // onClick reads this tag back as an Integer page index, so the tag must stay an int.
            indicators[i].setTag(i); //设置指示器对象Tag
        }
        currentIndex = 0;
        indicators[currentIndex].setEnabled(false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Do nothing
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int which) {
        selectIndicator(which);
    }

    @Override
    public void onGuideFinish() {
        // 进入登录界面
        prefs.putBoolean("pref_start_experience", true);
        Intent intent = new Intent(this, LocalLoginActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        // 当前引导页
        int position = (Integer) v.getTag();
        // Moves the pager first, then updates the indicator, which is a no-op if onPageSelected
        // already did it.
        showPage(position);
        selectIndicator(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // prefs must exist before any guide page can trigger onGuideFinish.
        prefs = new SharedPrefs(this);

        initPager(); // 初始化ViewPager
        initIndicators(); // 初始化页指示器
    }

    /**
     * 当前类自定义的ViewPagerAdapter
     */
    private class GuidePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        // 引导Fragment列表
        private List<android.support.v4.app.Fragment> pages;

        public GuidePagerAdapter(android.support.v4.app.FragmentManager fm,
                                 List<android.support.v4.app.Fragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the same fragment instances created once in createPages, indexed by page.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    // 引导页数目
    private static final int NUM_PAGES = 3;
}
