/*
 * Hosts a tabbed pager of NewsLazyFragment pages. onCreateView binds the views and sets up the
 * toolbar through initToolbar. initTabs then builds one page per title in R.array.news_list, each
 * given the URL at the same index of R.array.news_l. It also links the pager and the sliding tab
 * layout so swipes and tab taps stay in sync.
 */
package net.symemex.android.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.TitledStatePagerAdapter;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.views.CustomViewPager;

/**
 * 漫画布局
 */
public class NewsLayoutFragment extends BaseFragment {

    @BindView(R.id.news_layout_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.news_tab_layout)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.news_page_frame_content)
    CustomViewPager mViewPager;
    private TitledStatePagerAdapter pagerAdapter;
    private Unbinder unbinder;
    private List<NewsLazyFragment> lazyFragments;


    public static NewsLayoutFragment newInstance() {
        return new NewsLayoutFragment();
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        String[] titles = getResources().getStringArray(R.array.news_list);
        String[] urlArr = getResources().getStringArray(R.array.news_l);//新闻
        lazyFragments = new ArrayList<>();
        // news_l must have at least as many entries as news_list; with 5 titles and 4 URLs, i=4
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            NewsLazyFragment newsLazyFragment = NewsLazyFragment.newInstance(urlArr[i]);
            lazyFragments.add(newsLazyFragment);
        }
        mViewPager.setFocusable(false);
        // Registering the tab layout as a page change listener lets its indicator follow swipes.
        mViewPager.addOnPageChangeListener(mSlidingTabLayout);
        pagerAdapter = new TitledStatePagerAdapter(lazyFragments, getChildFragmentManager(), titles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setNoScroll(false);
        // A limit equal to the page count keeps every page's fragment alive as an offscreen
        // neighbour, so switching tabs never recreates a page or reloads its WebView.
        mViewPager.setOffscreenPageLimit(lazyFragments.size());
        mSlidingTabLayout.setViewPager(mViewPager, titles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_news_layout, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        initToolbar(mToolbar);
        initTabs();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
    }

}
