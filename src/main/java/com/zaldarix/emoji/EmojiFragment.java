package com.zaldarix.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kf5.support.v4.view.ViewPager;
import com.kf5.support.v4.view.m;
import com.zaldarix.model.emoji.EmojiCategory;
import com.zaldarix.model.emoji.EmojiItem;
import com.cyvelix.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 表情fragment
 */
public class EmojiFragment extends com.kf5.support.v4.a.f implements ViewPager.f, RecentEmojis {

    private m pagerAdapter;
    private RecentEmojiStore pageState;
    private OnEmojiSelectedListener listener;
    private int selectedPage = -1;
    private boolean useSystemDefaults = false;

    public EmojiFragment() {
    }

    /**
     * Stores the flag in a Bundle under "useSystemDefaults". d reads it back and uses false when
     * no bundle is present.
     */
    public static EmojiFragment newInstance(boolean useSystemDefault) {
        EmojiFragment emojiFragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putBoolean("useSystemDefaults", useSystemDefault);
        emojiFragment.b(args);
        return emojiFragment;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        if (b() != null) {
            useSystemDefaults = b().getBoolean("useSystemDefaults");
        } else {
            useSystemDefaults = false;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResourceUtils.init(c());
        View root = inflater.inflate(ResourceUtils.getLayoutId("kf5_layout_emoji"), container, false);
        ViewPager mPager = (ViewPager) root.findViewById(ResourceUtils.getId("kf5_emojis_pager"));
        mPager.setOnPageChangeListener(this);
        // Page 0 is the recent list and page 1 the full emoji set. The saved page number and
        // addRecentEmoji both rely on this order.
        List<ChatUiHelper> fragments = Arrays.asList(
                RecentEmojiFragment.newInstance(useSystemDefaults),
                ChatUiHelper.newInstance(EmojiCategory.EMOJIS, this, useSystemDefaults)
        );
        pagerAdapter = new EmojiPagerAdapter(e(), fragments);
        mPager.setAdapter(pagerAdapter);

        // Restores the last page. With no recent emojis, page 0 would be empty, so page 1 is shown
        // instead.
        pageState = RecentEmojiStore.getInstance(root.getContext());
        int position = pageState.getRecentPage();
        if (position == 0 && pageState.size() == 0) {
            position = 1;
        }
        // Page 0 is reported straight to onPageSelected. Any other page goes through mPager.a.
        if (position == 0) {
            onPageSelected(position);
        } else {
            mPager.a(position, false);
        }
        return root;
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);

        // The listener comes from c() or g(), checked in that order. If neither implements
        // OnEmojiSelectedListener, an IllegalArgumentException is thrown.
        if (c() instanceof OnEmojiSelectedListener) {
            listener = (OnEmojiSelectedListener) c();
        } else if (g() instanceof OnEmojiSelectedListener) {
            listener = (OnEmojiSelectedListener) g();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface "
                    + OnEmojiSelectedListener.class.getSimpleName());
        }

    }

    @Override
    public void r() {
        // The listener reference is cleared before the superclass call.
        listener = null;
        super.r();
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
        ViewPager mPager = (ViewPager) j().findViewById(ResourceUtils.getId("emojis_pager"));
        // Position 0 is the recent page, so the emoji is added to that fragment's list.
        RecentEmojiFragment categoryFragment = (RecentEmojiFragment) pagerAdapter.instantiateItem(mPager, 0);
        categoryFragment.addRecentEmoji(context, emotion);
    }

    public interface OnEmojiSelectedListener {
    }

    /**
     * Provides {@link ChatUiHelper} for display.
     */
    private static class EmojiPagerAdapter extends com.kf5.support.v4.a.m {
        /**
         * The pages are fixed at construction. Count and items come straight from this list.
         */
        private List<ChatUiHelper> fragments;

        public EmojiPagerAdapter(com.kf5.support.v4.a.i fm, List<ChatUiHelper> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public com.kf5.support.v4.a.f getItem(int position) {
            return fragments.get(position);
        }
    }
}
