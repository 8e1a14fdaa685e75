/*
 * The constructor builds the inner ViewPager and the dot row, and the chained setters only store
 * configuration. start() installs a fresh adapter, rebuilds the dots and posts the turn runnable,
 * which reposts itself every delayTime. The autoPlay flag records whether turning is wanted, so
 * touches, reattaching and delay changes can restart the runnable. Images and a loader must be set
 * before start() for pages to show.
 */
package net.symemex.android.views.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a pager of images that turns to the next page every delay time, with a row of dots for
 * the current page. A tap on a page is reported to the BannerCallback with the page's index.
 * Touching the banner pauses the turning.
 */
public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Holds whatever objects the caller passes; only the image loader interprets them.
     */
    private final List<Object> images = new ArrayList<>();
    /**
     * The loader the adapter asks to fill each page's ImageView.
     */
    private BannerImageLoader imageLoader = new BannerImageLoader();
    private BannerCallback callback;
    /**
     * Milliseconds between page turns.
     */
    private int delayTime = 3000;
    /**
     * Whether turning is wanted, separate from whether the runnable is currently posted.
     */
    private boolean autoPlay;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one image nothing turns, but the runnable still reposts itself.
            if (images.size() > 1) {
                // Wraps to the first page: with 3 images, page 2 goes to 0. That jump is not
                // animated, so the pager does not scroll back through every page.
                int next = (pager.getCurrentItem() + 1) % images.size();
                pager.setCurrentItem(next, next != 0);
            }
            // Reposting from inside the runnable is what keeps the turning going.
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // There are as many dots as pages, or none, so with a single image this loop does
                // nothing.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        // The items are copied, so later changes to the caller's list are not seen. start() must
        // follow for the pager and dots to use them.
        images.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(BannerCallback callback) {
        this.callback = callback;
        return this;
    }

    public Banner setBannerAnimation(BannerTransformer transformer) {
        // The true flag draws pages in reverse order, as ViewPager requires for some transformers.
        pager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        // When already turning, the pending turn is rescheduled so the new delay counts from now;
        // otherwise the delay is only stored.
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /** Shows the images set so far and starts turning the pages. */
    public Banner start() {
        // A new adapter resets the pager to the first page.
        pager.setAdapter(new ImageAdapter());
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        dots.removeAllViews();
        // Dots are built only when there is more than one image.
        for (int i = 0; i < images.size() && images.size() > 1; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackgroundDrawable(dot);
            view.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot on each side leaves one dot width between dots.
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(view, params);
        }
        // start always switches turning on, even after stopAutoPlay.
        startAutoPlay();
        return this;
    }

    /** Replaces the images and starts again from the first. */
    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing first keeps at most one turn pending, so repeated calls do not speed up the
        // turning.
        removeCallbacks(turn);
        postDelayed(turn, delayTime);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN removes the pending turn but leaves autoPlay set, so UP or CANCEL restarts it with
        // a full delay.
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turn);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        // Events still reach the pager, so swipes and taps work.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning that was wanted before the view was detached.
        if (autoPlay) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the runnable but keeps autoPlay, so reattaching restarts it.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    /**
     * Serves one ImageView per item in images and reads the list directly for its count.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is made for every page instantiation; none are reused.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(container.getContext(), images.get(position), imageView);
            // The captured position is the item's index in images, and that is the number the
            // callback receives.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
