/*
 * Opens ImageBrowerActivity on a StubServer image URL carrying w and h of 200. It waits until the
 * loading view is gone and a drawable is set, checks the drawable's intrinsic width is 200, then
 * taps the picture's centre and expects the activity to finish.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowerActivityTest extends HelpDeskTestBase {

    @Test
    public void showsTheImageAndATapClosesIt() throws Exception {
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "/img/agent.png?w=200&h=200");
        final ImageBrowerActivity activity = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
        final ImageView image = (ImageView) view(activity, "kf5_image");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The image arrives from other threads, so both conditions are polled through
                // waitFor rather than read once after setup.
                return view(activity, "kf5_loading").getVisibility() == View.GONE && image.getDrawable() != null;
            }
        });
        assertEquals(200, image.getDrawable().getIntrinsicWidth());

        // A tap in the middle of the picture.
        long now = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper clock by one second, so tap handling posted with a delay after
        // ACTION_UP runs before isFinishing is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
