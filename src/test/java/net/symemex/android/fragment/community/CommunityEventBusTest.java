/*
 * Drives the community screen under Robolectric with a paused main looper and checks two reactions
 * to UI events. Scrolling the post list down hides the posting button, and scrolling back shows it
 * again. Tapping a banner whose type is 2 opens the posting dialog. The test boots the shared
 * TestHost, builds CommunityActivity and lets the host run so the first load finishes. It then
 * locates the list, banner and pager by class with the recursive find helper rather than by id.
 */
package net.symemex.android.fragment.community;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.CommunityActivity;
import net.symemex.android.entity.CommunityBanner;
import net.symemex.android.views.banner.Banner;
import net.symemex.android.views.recyclerview.XRecyclerView;

import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityEventBusTest {

    @Test
    public void scrollingHidesThePostingButtonAndAPostingBannerOpensThePostingDialog() {
        TestHost.setUp();
        AppCompatActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // With the looper paused, posted work runs only when the test advances it, so the host is
        // run before any view is inspected.
        TestHost.run(1500);
        View root = community.getWindow().getDecorView();
        View posting = community.findViewById(R.id.community_posting_nav_btn);

        // find returns the first XRecyclerView in a depth-first walk from the decor view, so a
        // second list of that class later in the tree would never be picked.
        XRecyclerView posts = find(root, XRecyclerView.class);
        posts.scrollBy(0, 50);
        assertEquals(View.GONE, posting.getVisibility());
        posts.scrollBy(0, -50);
        assertEquals(View.VISIBLE, posting.getVisibility());

        // the banners arrive with one of type 2; the user taps it
        CommunityHomeFragment home = null;
        // The loop keeps the last CommunityHomeFragment among the attached fragments. If none is
        // attached, home stays null and the showBanners call throws NullPointerException.
        for (Fragment f : community.getSupportFragmentManager().getFragments()) {
            home = f instanceof CommunityHomeFragment ? (CommunityHomeFragment) f : home;
        }
        // Gson fills only type and img from the JSON, so every other CommunityBanner field keeps
        // its default value.
        home.showBanners(Collections.singletonList(new Gson().fromJson("{\"type\":2,\"img\":\"\"}", CommunityBanner.class)));
        // idle() runs the layout and adapter work that showBanners posted, so the pager has a
        // child to click.
        shadowOf(Looper.getMainLooper()).idle();
        // The single banner becomes child 0 of the ViewPager inside the Banner view, so this click
        // hits the type-2 banner.
        find(find(root, Banner.class), ViewPager.class).getChildAt(0).performClick();
        TestHost.run(300);
        // getLatestDialog returns the most recently shown dialog; regular_post_btn being inside it
        // shows that the posting dialog is the one that opened.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.regular_post_btn));
    }

    /**
     * Pre-order, depth-first search that checks the view itself before its children. It returns
     * the first view that is an instance of type, or null if none matches. Child order decides
     * which match wins when there are several.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
