/*
 * A grid of the device's pictures, read once from MediaStore when the view is created, in which an
 * optional first camera cell shifts every image index by one. Taps go through onCellClick: in mode
 * 1 they toggle the path in the checked list, within the max count, and tell the host; in any
 * other mode they report the path at once. A camera shot returns through onActivityResult and is
 * saved as a JPEG before the host is told. The host activity must implement OnImageSelectListener.
 */
package net.symemex.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of the device's pictures, newest first. In mode 1 a tap checks or unchecks an image, up to
 * max_select_count; in other modes a tap picks it. With show_camera the first cell takes a photo.
 */
public class ImageGridFragment extends Fragment {

    /**
     * Callbacks to the host activity, which onAttach casts; a host that does not implement this
     * throws ClassCastException there.
     */
    public interface OnImageSelectListener {
        void onFileSelected(File file);

        void onPathSelected(String path);

        void onImageChecked(String path);

        void onImageUnchecked(String path);
    }

    private static final int REQUEST_CAMERA = 100;

    private OnImageSelectListener listener;
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Replaced by a copy of default_list, so checking and unchecking never change the caller's
     * list.
     */
    private ArrayList<String> checked = new ArrayList<>();
    private int maxCount;
    private int mode;
    private boolean showCamera;
    /**
     * One third of the screen width, for example 360 px on a 1080 px screen, used for the square
     * cells and as the load size.
     */
    private int cellSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnImageSelectListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The defaults match ImageSelector's: up to 9 images, multi mode, camera cell shown.
        maxCount = args.getInt("max_select_count", 9);
        mode = args.getInt("select_count_mode", 1);
        showCamera = args.getBoolean("show_camera", true);
        if (args.getStringArrayList("default_list") != null) {
            checked = new ArrayList<>(args.getStringArrayList("default_list"));
        }
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        // The MediaStore query runs here, on the calling thread, before the grid and its adapter
        // exist.
        loadImages();

        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(parent, position);
            }
        });
        return grid;
    }

    private void loadImages() {
        images.clear();
        // Only the DATA column is asked for, newest first by DATE_ADDED; a null cursor leaves the
        // list empty.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Index 0 is the DATA column, the only one requested.
            images.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void onCellClick(AdapterView<?> parent, int position) {
        // With the camera cell, position 0 is the camera, and position 5 maps to images[4].
        if (showCamera && position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the capture intent, the tap is ignored.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            }
            return;
        }
        String path = images.get(showCamera ? position - 1 : position);
        // Any mode other than 1 is a single pick: the path is reported and the checked list is
        // left alone.
        if (mode != 1) {
            listener.onPathSelected(path);
        } else if (checked.contains(path)) {
            checked.remove(path);
            listener.onImageUnchecked(path);
        } else if (checked.size() >= maxCount) {
            Toast.makeText(getContext(), getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
        } else {
            checked.add(path);
            listener.onImageChecked(path);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this fragment's own camera request, finished with OK and carrying data, goes on.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A capture intent without an output file returns a small bitmap under the "data" extra.
        Bitmap photo = (Bitmap) data.getParcelableExtra("data");
        if (photo == null) {
            return;
        }
        // Named by the current time in milliseconds, inside the app's external Pictures directory.
        File file = new File(getContext().getExternalFilesDir("Pictures"), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The stream closes either way; on an IOException the host is not told.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        listener.onFileSelected(file);
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per image, plus the camera cell when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // null marks the camera cell, which getView tests for.
            return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
            String path = (String) getItem(position);
            if (path == null) {
                TextView camera = new TextView(parent.getContext());
                camera.setText(R.string.mis_take_photo);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setGravity(Gravity.CENTER);
                cell.addView(camera);
                return cell;
            }
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            cell.addView(image);
            RequestManager.get(getActivity().getApplication()).load(path, image, cellSize);
            if (mode == 1) {
                CheckBox check = new CheckBox(parent.getContext());
                check.setChecked(checked.contains(path));
                // Neither clickable nor focusable, so the touch goes to the grid's item click,
                // which owns the checked state; a clickable box would take the tap itself.
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
