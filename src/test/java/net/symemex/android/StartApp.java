/*
 * Walks the app's screens for at most six steps. Each step builds the activity named by the
 * current Intent and runs 4 s of looper time. It then prints the screen's visible non-empty texts
 * and writes a PNG of its decor view under target/screens. The next step follows the Intent that
 * activity started, and the walk ends early when it started none. Native graphics mode makes
 * drawing into a Bitmap produce real pixels.
 */
package net.symemex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.symemex.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the Android host would: the stand-in server, the Application of the manifest,
 * the launcher activity (or -Dstart.activity=class), then each activity the screens start, for a
 * bounded number of steps. Prints each screen's class and texts and saves it under target/screens.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.setUp();
        // the host creates each other service a screen binds, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        // start.activity takes a full class name; without it the walk begins at SplashActivity.
        String name = System.getProperty("start.activity", SplashActivity.class.getName());
        Intent intent = new Intent().setClassName("net.symemex.android", name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; step <= 6 && intent != null; step++) {
            // Loads the Intent's target by name, and asSubclass throws ClassCastException when the
            // class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            TestHost.run(4000);
            View decor = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(decor, texts);
            System.out.println("screen " + step + ": " + type.getName() + " " + texts);
            save(decor, new File(dir, step + "-" + type.getSimpleName() + ".png"));
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and hidden views with their subtrees were already cut off by
        // the check above.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View decor, File file) throws Exception {
        // Clamped to at least 1 because createBitmap throws on a zero width or height, as with a
        // decor view never laid out.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
