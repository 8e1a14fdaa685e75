/*
 * Hosts a two-page ViewPager of emoji pages: page 0 shows recently used emojis and page 1 the
 * emoji category. The system-default rendering flag reaches both pages through fragment arguments.
 * On view creation the pager opens on the page the recent store remembers, and uses page 1 instead
 * when that page is 0 and the store is empty. The hosting activity or parent fragment must
 * implement OnEmojiSelectedListener. addRecentEmoji works only after the view exists, and it
 * forwards a chosen emoji to the recent page.
 */
package com.zaldarix.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import com.zaldarix.model.emoji.EmojiCategory;
import com.zaldarix.model.emoji.EmojiItem;
import com.cyvelix.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 表情fragment
 */
public class EmojiFragment extends android.support.v4.app.Fragment implements ViewPager.OnPageChangeListener, RecentEmojis {

    /**
     * Kept so that addRecentEmoji can fetch the fragment already created for page 0.
     */
    private PagerAdapter pagerAdapter;
    private RecentEmojiStore pageState;
    private OnEmojiSelectedListener listener;
    private int selectedPage = -1;
    private boolean useSystemDefaults = false;

    /**
     * The empty public constructor lets the framework recreate the fragment. Settings therefore go
     * through newInstance and the arguments, not through constructor parameters.
     */
    public EmojiFragment() {
    }

    /**
     * Stores the flag in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreate reads the same value after a restore.
     */
    public static EmojiFragment newInstance(boolean useSystemDefault) {
        EmojiFragment emojiFragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putBoolean("useSystemDefaults", useSystemDefault);
        emojiFragment.setArguments(args);
        return emojiFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments and falls back to the
        // library's own emoji rendering.
        if (getArguments() != null) {
            useSystemDefaults = getArguments().getBoolean("useSystemDefaults");
        } else {
            useSystemDefaults = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResourceUtils.init(getActivity());
        View root = inflater.inflate(ResourceUtils.getLayoutId("kf5_layout_emoji"), container, false);
        ViewPager mPager = (ViewPager) root.findViewById(ResourceUtils.getId("kf5_emojis_pager"));
        mPager.setOnPageChangeListener(this);
        // Page order matters: index 0 must hold the recent-emoji fragment, because addRecentEmoji
        // casts page 0 to RecentEmojiFragment.
        List<ChatUiHelper> fragments = Arrays.asList(
                RecentEmojiFragment.newInstance(useSystemDefaults),
                ChatUiHelper.newInstance(EmojiCategory.EMOJIS, this, useSystemDefaults)
        );
        pagerAdapter = new EmojiPagerAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(pagerAdapter);

        pageState = RecentEmojiStore.getInstance(root.getContext());
        int position = pageState.getRecentPage();
        // An empty recent page would open blank. For example, stored page 0 with size 0 becomes
        // page 1, while stored page 0 with one entry stays on page 0.
        if (position == 0 && pageState.size() == 0) {
            position = 1;
        }
        // A new pager already sits on item 0, so setCurrentItem(0) would not report a selection,
        // and the callback is called directly instead. Other pages are set without animation.
        if (position == 0) {
            onPageSelected(position);
        } else {
            mPager.setCurrentItem(position, false);
        }
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked first and then the parent fragment. If neither implements the
        // interface, the fragment cannot be attached.
        if (getActivity() instanceof OnEmojiSelectedListener) {
            listener = (OnEmojiSelectedListener) getActivity();
        } else if (getParentFragment() instanceof OnEmojiSelectedListener) {
            listener = (OnEmojiSelectedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface "
                    + OnEmojiSelectedListener.class.getSimpleName());
        }

    }

    @Override
    public void onDetach() {
        // Drops the reference to the host so the detached fragment does not hold onto it.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (selectedPage == position) {
            return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void addRecentEmoji(Context context, EmojiItem emotion) {
        // getView() is null before onCreateView and after the view is destroyed. Calling this
        // method at those times throws.
        ViewPager mPager = (ViewPager) getView().findViewById(ResourceUtils.getId("kf5_emojis_pager"));
        // For a page whose fragment already exists, the pager adapter's instantiateItem returns
        // that existing fragment, so the emoji reaches the live recent page.
        RecentEmojiFragment categoryFragment = (RecentEmojiFragment) pagerAdapter.instantiateItem(mPager, 0);
        categoryFragment.addRecentEmoji(context, emotion);
    }

    public interface OnEmojiSelectedListener {
    }

    /**
     * Provides {@link ChatUiHelper} for display.
     */
    private static class EmojiPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private List<ChatUiHelper> fragments;

        public EmojiPagerAdapter(android.support.v4.app.FragmentManager fm, List<ChatUiHelper> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
