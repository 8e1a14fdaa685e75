/*
 * Tests the full-screen photo viewer. It opens three image URLs at position 1, swipes left with
 * synthetic touch events, and checks that the position hint moves from 2/3 to 3/3. It then taps
 * the image and expects the activity to finish. The touch helper turns a start and end x into a
 * down, moves and up sequence.
 */
package net.symemex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.PhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoViewFragmentTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Sends DOWN at fromX, up to five MOVE events spaced evenly in x and 10 ms apart, then UP at
     * toX 60 ms after the start, all at mid-height. For example, from 900 to 100 gives moves at
     * 740, 580, 420, 260 and 100. When fromX equals toX no moves are sent, so the sequence reads
     * as a tap.
     */
    private static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5 && fromX != toX; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void swipesThroughTheImagesAndATapCloses() {
        String base = TestHost.server().baseUrl();
        Intent intent = new Intent(TestHost.setUp(), PhotoActivity.class)
                .putStringArrayListExtra("imgUrl", new ArrayList<>(Arrays.asList(base + "/img/a.png", base + "/img/b.png", base + "/img/c.png")))
                .putExtra("location", 1);
        Activity photos = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        TestHost.run(500);
        TextView hint = photos.findViewById(R.id.show_photo_hint);
        ViewPager pager = photos.findViewById(R.id.show_photo_pager);
        assertEquals("2/3", hint.getText().toString());
        System.out.println("SIZE " + pager.getWidth() + "x" + pager.getHeight());
        // A right-to-left drag over 80% of the width moves to the next image.
        touch(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        TestHost.run(800);
        assertEquals("3/3", hint.getText().toString());
        // Each page carries its index as tag, so tag 2 is the third image's page.
        View image = pager.findViewWithTag(2).findViewById(R.id.photo_image_item_show);
        // A tap in the image's centre, with no movement, closes the viewer.
        touch(image, image.getWidth() / 2f, image.getWidth() / 2f);
        TestHost.run(600);
        assertTrue(photos.isFinishing());
    }
}
