/*
 * Builds a two-part post: a visible text (up to 200 characters) with picked images, and a hidden
 * text (up to 400 characters) with picked files, plus an integral value changed in steps of ten. A
 * select icon sets showMode and calls pickImages, which checks the storage permission and opens
 * ImageSelector. onActivityResult reads showMode again to decide which section the result belongs
 * to, and hands the paths to the presenter. The presenter reports back through showShareLink
 * (visible grid) and showShareError (hidden grid). Publishing packs both path lists into one map
 * for presenter.share. The presenter arrives only through setPresenter, and onActivityResult,
 * publishing and onDestroy all dereference it.
 */
package net.symemex.android.fragment.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.ShareContract;
import net.symemex.android.uicontrol.presenter.ImageCompressPresenter;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.communityui.PostGridView;
import net.symemex.imageselector.ImageSelector;

public class SecretPosPushtFragment extends BaseFragment implements ShareContract.ShareView {

    @BindView(R.id.secret_post_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.text_show_count_limit)
    TextView showCount;
    @BindView(R.id.text_hide_count_limit)
    TextView hideCount;
    @BindView(R.id.secret_post_content_edit_show)
    TextInputEditText showText;
    @BindView(R.id.secret_post_content_edit_hide)
    TextInputEditText hideText;
    @BindView(R.id.secret_zip_show_icon)
    PostGridView showZipIcon;
    @BindView(R.id.secret_zip_hide_icon)
    PostGridView hideZipIcon;
    @BindView(R.id.secret_integral_setting)
    TextView playNum;
    private Unbinder unbinder;
    private ShareContract.SharePresenter presenter;
    private boolean showMode = true;//记录点击的是显示还是隐藏，默认为显示
    /**
     * Paths last returned by the selector for each section. They are passed back as the
     * preselection, so reopening the picker shows the current picks.
     */
    private ArrayList<String> showSelected;
    private ArrayList<String> hideSelected;
    private LoginDialog progressDialog;
    /**
     * Paths reported by the presenter for each section. They feed the grids and the publish map,
     * and the callbacks keep each entry unique.
     */
    private List<String> showPhotos;
    private List<String> hidePhotos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secret_pos_pusht, container, false);
        unbinder = ButterKnife.bind(this, view);
        initToolbar(mToolbar);
        // The instance is not stored here; the presenter field is filled only through
        // setPresenter.
        new ImageCompressPresenter(context, service, this);
        initEditors();
        return view;
    }

    public static SecretPosPushtFragment newInstance() {

        Bundle args = new Bundle();

        SecretPosPushtFragment fragment = new SecretPosPushtFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the lists before any selector result or presenter callback can touch them, and
     * attaches the live character counters.
     */
    private void initEditors() {
        progressDialog = new LoginDialog(context);
        showSelected = new ArrayList<>();
        hideSelected = new ArrayList<>();
        showPhotos = new ArrayList<>();
        hidePhotos = new ArrayList<>();

        showText.setVerticalScrollBarEnabled(false);
        showText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Updates the counter on every change, e.g. five characters shows "5/200". The
                // toast and keyboard hiding fire only when the length is exactly 200; this watcher
                // does not block further input itself.
                showCount.setText(s.length() + "/200");
                if (s.length() == 200) {
                    ToastUtils.show(context, "已达限制字数");
                    InputMethodManager inputMethodManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(showText.getWindowToken(), 0);
                }
            }
        });

        hideText.setVerticalScrollBarEnabled(false);
        hideText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same as the visible counter, with 400 as the exact trigger length.
                hideCount.setText(s.length() + "/400");
                if (s.length() == 400) {
                    ToastUtils.show(context, "已达限制字数");
                    InputMethodManager inputMethodManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(hideText.getWindowToken(), 0);
                }
            }
        });
    }

    private void pickImages() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Without the grant this only requests
        // the permission with code 101, and the picker is not opened on this tap.
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(activity,


                Manifest.permission.READ_EXTERNAL_STORAGE)

                != 0) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),

                    101);

        } else {
            ImageSelector imageSelector = ImageSelector.create();

            // At most two items per section. Request code 2 is the code onActivityResult matches.
            imageSelector.setMaxCount(2);

            imageSelector.setMultiMode();
            // Preselects the picks of whichever section opened the picker.
            if (showMode) {
                imageSelector.setSelected(showSelected);
            } else
                imageSelector.setSelected(hideSelected);
            imageSelector.start(this, 2);
        }
    }

    /**
     * Shows a rationale dialog first when the platform asks for one. The request itself is made
     * only on the positive button, and cancel does nothing.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

            new AlertDialog.Builder(activity)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)

                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })

                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)

                    .create().show();

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void setPresenter(ShareContract.SharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setShareEnabled(boolean enabled) {

    }

    /**
     * Treats the reported string as a path for the hidden grid. A value already in the list is
     * ignored, so a repeated report does not add a second tile.
     */
    @Override
    public void showShareError(String error) {
        if (!hidePhotos.contains(error)) {
            hidePhotos.add(error);
            hideZipIcon.setPhotoAdapter(hidePhotos);
        }
    }

    /**
     * Adds a reported path to the visible grid, skipping duplicates the same way.
     */
    @Override
    public void showShareLink(String link) {
        if (!showPhotos.contains(link)) {
            showPhotos.add(link);
            showZipIcon.setPhotoAdapter(showPhotos);
        }
    }

    /**
     * onLoading and onError together open and close the progress dialog.
     */
    @Override
    public void onLoading() {
        progressDialog.show();
    }

    @Override
    public void onError() {
        progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 2 is handled. A cancelled pick leaves both lists and
        // grids unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (showMode) {
                showSelected = data.getStringArrayListExtra("select_result");
                // A missing result extra empties this section's grid. Otherwise the paths go to
                // the presenter as images, and the grid fills later through showShareLink.
                if (showSelected == null) {
                    showPhotos.clear();
                    showZipIcon.setPhotoAdapter(showPhotos);
                } else
                    presenter.shareImages(showSelected);
            } else {
                hideSelected = data.getStringArrayListExtra("select_result");
                // For the hidden section the paths go out as files, and the grid fills through
                // showShareError.
                if (hideSelected == null) {
                    hidePhotos.clear();
                    hideZipIcon.setPhotoAdapter(hidePhotos);
                } else
                    presenter.shareFiles(hideSelected);
            }

        }
    }

    /**
     * One handler for all five clickable views, dispatched by view id.
     */
    @OnClick({R.id.secret_publish_btn, R.id.secret_integral_add, R.id.secret_integral_subtract
            , R.id.secret_show_select_icon, R.id.secret_hide_select_icon})
    public void onClick(View v) {
        if (v.getId() == R.id.secret_publish_btn) {
            String showContent = showText.getText().toString().trim();
            String hideContent = hideText.getText().toString().trim();
            // Both texts must be non-empty after trimming; photos alone are not enough to publish.
            if (showContent.length() > 0 && hideContent.length() > 0) {
                int n = 0;
                int k = 0;
                // Keys are numbered per section, e.g. two visible and one hidden path give file0,
                // file1 and hide0.
                Map<String, String> paths = new HashMap<>();
                for (String str : showPhotos) {
                    paths.put("file" + n, str);
                    n++;
                }
                for (String str : hidePhotos) {
                    paths.put("hide" + k, str);
                    k++;
                }
                // The integral is parsed from the displayed text, so that text must hold a plain
                // integer or parseInt throws.
                presenter.share(4, showContent, hideContent, "", Integer.parseInt(playNum.getText().toString().trim()), null, paths);
            } else {
                ToastUtils.show(context, "没有发送内容");
            }
        } else if (v.getId() == R.id.secret_integral_add) {
            int integral = Integer.parseInt(playNum.getText().toString().trim());
            // Steps of ten, refused only at exactly 100, e.g. 90 goes to 100 and a further tap
            // just shows the toast.
            if (integral == 100) {
                ToastUtils.show(activity, "不能超过100布咔币");
            } else {
                integral += 10;
                playNum.setText("" + integral);
            }
        } else if (v.getId() == R.id.secret_integral_subtract) {
            int integral = Integer.parseInt(playNum.getText().toString().trim());
            // The lower bound works the same way at exactly 10, e.g. 20 goes to 10 and a further
            // tap just shows the toast.
            if (integral == 10) {
                ToastUtils.show(activity, "不能低于10布咔币");
            } else {
                integral -= 10;
                playNum.setText("" + integral);
            }
        } else if (v.getId() == R.id.secret_show_select_icon) {
            showMode = true;
            pickImages();
        } else if (v.getId() == R.id.secret_hide_select_icon) {
            showMode = false;
            pickImages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields and detaches the click listeners before the presenter is
        // stopped and released.
        unbinder.unbind();
        unbinder = null;
        presenter.onStop();
        presenter = null;
        progressDialog = null;
    }

    /**
     * Serves as the success callback: it shows a toast and closes the host activity.
     */
    @Override
    public void showLoading() {
        ToastUtils.show(context, "发表成功");
        activity.finish();
    }
}
