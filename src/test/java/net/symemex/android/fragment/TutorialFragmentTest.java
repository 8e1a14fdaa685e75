/*
 * Tests the first-run tutorial on the home screen. It checks that the tutorial is shown with six
 * pages, that the go button appears only on the last page, and that pressing it removes the
 * tutorial and stores a false "new_promt" flag.
 */
package net.symemex.android.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.fragment.home.HomeHost;
import net.symemex.android.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TutorialFragmentTest {

    @Test
    public void firstHomeVisitShowsTheSixPageTutorialUntilItsLastButton() {
        FragmentActivity home = HomeHost.start(true);
        View tutorial = home.findViewById(R.id.tutorial_back);
        assertTrue(tutorial.isShown());
        ViewPager pages = home.findViewById(R.id.vp_guide);
        // The guide pager has six pages, indexed 0 to 5.
        assertEquals(6, pages.getAdapter().getCount());
        View go = home.findViewById(R.id.btn_go);
        assertFalse(go.isShown());
        // Index 5 is the last page; after the run the go button is shown.
        pages.setCurrentItem(5);
        TestHost.run(500);
        assertTrue(go.isShown());
        go.performClick();
        TestHost.run(500);
        // The tutorial is removed from the view hierarchy, not just hidden, so the lookup returns
        // null.
        assertNull(home.findViewById(R.id.tutorial_back));
        // The read defaults to true, so this passes only when the flag was written as false.
        assertFalse(new SharedPrefs(home).getBoolean("new_promt", true));
    }
}
