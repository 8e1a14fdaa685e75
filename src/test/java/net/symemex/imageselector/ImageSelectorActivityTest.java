package net.symemex.imageselector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    /** The device's media store as the host would serve it, with three pictures, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : new String[]{"/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg"}) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<ImageSelectorActivity> controller = Robolectric.buildActivity(ImageSelectorActivity.class, intent);
        return controller.setup().get();
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void picksTwoImagesAndReturnsTheirPaths() {
        Activity activity = start(new Intent().putExtra("max_select_count", 2));
        GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.image_grid)).getChildAt(0);
        assertEquals(4, grid.getAdapter().getCount()); // the camera cell and three pictures

        tap(grid, 1);
        tap(grid, 3);
        tap(grid, 2); // past the maximum: refused
        Button commit = (Button) activity.findViewById(R.id.commit);
        assertEquals("完成(2/2)", commit.getText().toString());
        commit.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void singleModePickFinishesWithThatPath() {
        Activity activity = start(new Intent().putExtra("select_count_mode", 0).putExtra("show_camera", false));
        GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.image_grid)).getChildAt(0);

        tap(grid, 1);

        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
        assertTrue(activity.isFinishing());
    }
}
