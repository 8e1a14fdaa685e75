/*
 * Robolectric tests of the image picker grid against a media store served by a test
 * ContentProvider. The provider answers every query with the paths of three real JPEG files, c, b
 * and a in that order, which picture() writes once into a per-run folder. start() registers the
 * provider under MediaStore.AUTHORITY before building ImageSelectorActivity with the given extras.
 * The tests tap grid cells, where position 0 is the camera cell when one is shown, and check the
 * commit button and the path list returned under select_result. Native graphics mode makes the
 * JPEGs real images the picker can decode.
 */
package net.symemex.imageselector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import net.symemex.android.TestHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {

    /** The folder of the device's pictures, each a real image file. */
    private static File pictures;

    @BeforeClass
    public static void takePictures() {
        // A new folder per run, named by nanoTime, so files left by earlier runs are never reused.
        pictures = new File(System.getProperty("java.io.tmpdir"), "DCIM-" + System.nanoTime());
        pictures.mkdirs();
    }

    private static String picture(String name) {
        File file = new File(pictures, name);
        // Each file is written only on first use; later calls return the same path, so expected
        // results can be built with picture() too.
        if (!file.exists()) {
            // A 40×30 solid blue image; its 40-pixel width is what the thumbnail check reads back.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return file.getPath();
    }

    /** The device's media store as the host would serve it, with three pictures, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the DATA column, and the same three rows whatever projection, selection or sort
            // order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // This order fixes the grid: with the camera cell first, position 1 is c.jpg, 2 is
            // b.jpg and 3 is a.jpg.
            for (String name : new String[]{"c.jpg", "b.jpg", "a.jpg"}) {
                cursor.addRow(new Object[]{picture(name)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is served; the other operations give null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity start(Intent intent) {
        // Must happen before the activity is built, or its query would not reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<ImageSelectorActivity> controller = Robolectric.buildActivity(ImageSelectorActivity.class, intent);
        return controller.setup().get();
    }

    private static void tap(GridView grid, int position) {
        // The item id passed is the position itself.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void picksTwoImagesAndReturnsTheirPaths() {
        Activity activity = start(new Intent().putExtra("max_select_count", 2));
        // The grid is the first child of the image_grid container.
        GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.image_grid)).getChildAt(0);
        assertEquals(4, grid.getAdapter().getCount()); // the camera cell and three pictures
        // The first picture cell's first child is its thumbnail.
        ImageView thumbnail = (ImageView) ((android.view.ViewGroup) grid.getChildAt(1)).getChildAt(0);
        // Polls at most 50 times, 5 seconds of TestHost.run in all, and stops as soon as a
        // drawable appears.
        for (int i = 0; i < 50 && thumbnail.getDrawable() == null; i++) {
            TestHost.run(100); // the decode runs on the loader's thread
        }
        assertNotNull("the picture is decoded and shown", thumbnail.getDrawable());
        assertEquals(40, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Positions 1 and 3 select c.jpg and a.jpg, reaching the maximum of 2.
        tap(grid, 1);
        tap(grid, 3);
        tap(grid, 2); // past the maximum: refused
        Button commit = (Button) activity.findViewById(R.id.commit);
        // The button counts the selected against the maximum, here 2/2.
        assertEquals("完成(2/2)", commit.getText().toString());
        commit.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Paths come back in the order picked: c.jpg, then a.jpg.
        assertEquals(Arrays.asList(picture("c.jpg"), picture("a.jpg")),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void singleModePickFinishesWithThatPath() {
        // select_count_mode 0 is single choice, and without the camera cell position 1 is the
        // second picture, b.jpg.
        Activity activity = start(new Intent().putExtra("select_count_mode", 0).putExtra("show_camera", false));
        GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.image_grid)).getChildAt(0);

        tap(grid, 1);

        assertEquals(Arrays.asList(picture("b.jpg")),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
        // In single mode one tap is enough: the activity finishes with that path and no commit
        // click.
        assertTrue(activity.isFinishing());
    }
}
