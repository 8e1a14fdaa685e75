/*
 * Callback that receives the index of a tapped banner page.
 */
package net.symemex.android.views.banner;

/**
 * Told which banner page was tapped.
 */
public interface BannerCallback {

    void onBannerClick(int position);
}
