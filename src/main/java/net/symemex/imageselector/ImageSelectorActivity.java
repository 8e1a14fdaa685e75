/*
 * Hosts an image grid fragment and gathers chosen file paths in selectedPaths. The list goes back
 * to the caller under the "select_result" extra. Options come from the launching intent's extras
 * and are forwarded to the fragment in its argument bundle. The fragment reports through the
 * listener callbacks. File and path selections finish the activity at once. Checking and
 * unchecking update the list and the commit button label.
 */
package net.symemex.imageselector;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.image.loader.RequestManager;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends AppCompatActivity implements ImageGridFragment.OnImageSelectListener {

    private Button commitButton;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Holds the default cap of 9 until onCreate replaces it from the intent.
     */
    private int maxSelectCount = 9;

    /**
     * The button is disabled when the list is empty. The final setText runs in both branches, so
     * the label is always the formatted done string: 3 paths with a cap of 9 pass (done label, 3,
     * 9), and an empty list passes 0.
     */
    private void updateDoneText(ArrayList<String> resultList) {
        int size = 0;
        if (resultList == null || resultList.size() <= 0) {
            commitButton.setText(R.string.mis_action_done);
            commitButton.setEnabled(false);
        } else {
            size = resultList.size();
            commitButton.setEnabled(true);
        }
        commitButton.setText(getString(R.string.mis_action_done, getString(R.string.mis_action_done), size, maxSelectCount));
    }

    @Override
    public void onFileSelected(File file) {
        if (file == null) {
            return;
        }
        // Asks the media scanner to index the new file so it shows up to other apps.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        Intent intent = new Intent();
        // The path is appended to whatever is already checked, so the result also carries earlier
        // selections.
        selectedPaths.add(file.getAbsolutePath());
        intent.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onPathSelected(String single) {
        Intent intent = new Intent();
        selectedPaths.add(single);
        intent.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onImageChecked(String path) {
        // The contains check prevents duplicate paths when the same image is reported checked
        // twice.
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
        updateDoneText(selectedPaths);
    }

    @Override
    public void onImageUnchecked(String path) {
        // remove(Object) drops the first matching path. Unchecking an absent path changes nothing
        // but still refreshes the label.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
        updateDoneText(selectedPaths);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back reports RESULT_OK with a null list, not RESULT_CANCELED, so callers must treat a
        // null result as no selection.
        intent.putStringArrayListExtra("select_result", null);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MIS_NO_ACTIONBAR);
        setContentView(R.layout.activity_image_selector);
        // Window.setStatusBarColor is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("select_result", null);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Missing extras fall back to a cap of 9, mode 1 and the camera shown.
        maxSelectCount = intent.getIntExtra("max_select_count", 9);
        int selectedMode = intent.getIntExtra("select_count_mode", 1);
        boolean isShow = intent.getBooleanExtra("show_camera", true);

        // Preselected paths are used only in mode 1; in any other mode the list starts empty.
        if (selectedMode == 1) {
            if (intent.hasExtra("default_list")) {
                selectedPaths = intent.getStringArrayListExtra("default_list");
            }
        }

        commitButton = (Button) findViewById(R.id.commit);
        // Only mode 1 shows the commit button. Other modes depend on the fragment's
        // immediate-selection callbacks to finish.
        if (selectedMode == 1) {
            updateDoneText(selectedPaths);
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Committing with no paths finishes as RESULT_CANCELED instead of returning an
                    // empty list.
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        Intent data = new Intent();
                        data.putStringArrayListExtra("select_result", selectedPaths);
                        setResult(RESULT_OK, data);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            });
        } else {
            commitButton.setVisibility(View.GONE);
        }

        // On recreation the fragment manager restores the existing grid fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("max_select_count", maxSelectCount);
            bundle.putInt("select_count_mode", selectedMode);
            bundle.putBoolean("show_camera", isShow);
            bundle.putStringArrayList("default_list", selectedPaths);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, ImageGridFragment.class.getName(), bundle))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the image loader's request manager for this application to clear its requests
        // before the activity goes away.
        RequestManager.get(getApplication()).clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up item finishes as cancelled, whereas the toolbar navigation listener returns
            // RESULT_OK with a null list.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
