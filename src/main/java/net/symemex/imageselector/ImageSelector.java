/*
 * Builds the intent that opens ImageSelectorActivity from a fragment, carrying the maximum count,
 * the mode, a fixed camera flag and any preselected paths under the same keys ImageGridFragment
 * reads, and starts it for a result. The setters only change fields, so they must all be called
 * before start.
 */
package net.symemex.imageselector;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Starts ImageSelectorActivity for a result; the picked paths come back under "select_result".
 */
public class ImageSelector {

    private int maxCount = 9;
    private int mode = 1;
    private ArrayList<String> selected;

    public static ImageSelector create() {
        return new ImageSelector();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Several images may be checked and confirmed together. */
    public void setMultiMode() {
        // Mode 1 is the value ImageGridFragment treats as multi-select.
        mode = 1;
    }

    /** One pick returns at once. */
    public void setSingleMode() {
        // Any value other than 1 is treated as a single pick; 0 is used here.
        mode = 0;
    }

    /** Paths shown as already checked (multi mode only). */
    public void setSelected(ArrayList<String> selected) {
        this.selected = selected;
    }

    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ImageSelectorActivity.class);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("select_count_mode", mode);
        // The camera cell is always asked for; no setter changes this.
        intent.putExtra("show_camera", true);
        // Left out when null, and the grid then starts with nothing checked.
        if (selected != null) {
            intent.putStringArrayListExtra("default_list", selected);
        }
        // Started from the fragment, so the result comes back to that fragment's onActivityResult
        // under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}
