/*
 * Screen for writing a post with text, a friend's phone number and up to four images. Picking
 * images first checks the storage permission, then opens ImageSelector with request code 2 and
 * sends the chosen paths to the share presenter. Each path the presenter returns through
 * showShareLink is added once to photoPaths and shown in the grid. Publishing reads the text and
 * phone, puts photoPaths into a params map keyed file0, file1 and so on, and calls the presenter's
 * share. The presenter drives the progress dialog through onLoading and onError, and showLoading
 * closes the activity.
 */
package net.symemex.android.fragment.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.communityui.PostGridView;
import net.symemex.imageselector.ImageSelector;

/**
 * 爱情圈首页发表帖
 */

public class LovePushFragment extends BaseFragment implements ShareContract.ShareView{

    private Unbinder unbinder;

    /**
     * Paths reported back by the presenter; these, not the raw selection, are what gets posted.
     */
    private List<String> photoPaths;

    /**
     * Last selection from ImageSelector, handed back to it so that earlier picks start out
     * selected.
     */
    private ArrayList<String> selectedPaths;

    @BindView(R.id.love_post_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.love_post_content_edit)
    TextInputEditText mEditText;

    @BindView(R.id.love_post_content_length)
    TextView editCount;

    @BindView(R.id.love_post_img_array)
    PostGridView mGridView;

    @BindView(R.id.love_friend_phone)
    EditText friendPhone;

    private LoginDialog progressDialog;

    /**
     * Assigned only via setPresenter.
     */
    private ShareContract.SharePresenter presenter;

    /**
     * 申请读取文件权限
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If the user has already declined once, a dialog explains the rationale and requests the
        // permission only when OK is pressed; Cancel leaves it ungranted. Otherwise the system
        // prompt is shown directly.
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


    public static LovePushFragment newInstance(){
        Bundle args = new Bundle();

        LovePushFragment fragment=new LovePushFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void initViews() {
        // Created here, before onLoading or onError can use it.
        progressDialog = new LoginDialog(context);

        photoPaths = new ArrayList<>();
        selectedPaths = new ArrayList<>();

        // The presenter is constructed with this view; the presenter field itself is set only when
        // setPresenter is called.
        new ImageCompressPresenter(context, apiClient, this);

        mEditText.setVerticalScrollBarEnabled(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counter shows the current length over 400; for example, 12 characters display as
                // 12/400.
                editCount.setText(charSequence.length() + "/400");
                // Only a length of exactly 400 triggers the toast and hides the keyboard, so this
                // fires when the 400th character is entered.
                if(charSequence.length() == 400) {
                    ToastUtils.show(context, "已达限制字数");
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editCount.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 选择图片
     */
    private void selectImages() {
        // READ_EXTERNAL_STORAGE exists from API 16, so older devices open the selector without a
        // check.
        if (Build.VERSION.SDK_INT < 16 || (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
            ImageSelector imageSelector = ImageSelector.create();
            // At most four images, in multi-select mode, with the previous selection preselected.
            imageSelector.setMaxCount(4);
            imageSelector.setMultiMode();
            imageSelector.setSelected(selectedPaths);
            // Request code 2 is the one matched in onActivityResult.
            imageSelector.start(LovePushFragment.this, 2);

        } else {
            // This branch only requests the permission with code 101; the selector is not opened
            // from here.
            this.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.getString(R.string.mis_permission_rationale), 101);
        }
    }

    @Override
    public void showShareLink(String data) {
        // Duplicates are ignored, so each path gets a single fileN key at publish time.
        if(!photoPaths.contains(data)) {
            photoPaths.add(data);
            mGridView.setPhotoAdapter(photoPaths);
        }
    }

    @Override
    public void showShareError(String error) {

    }

    @Override
    public void setPresenter(ShareContract.SharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // true clears the collected paths; false keeps them.
        if (enabled) {
            photoPaths.clear();
        }
    }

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
        // Other request codes and cancelled picks are ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == 2) {
            selectedPaths = data.getStringArrayListExtra("select_result");
            // A null list clears the photos and the grid. Otherwise the paths go to the presenter
            // and photoPaths is not cleared, so returned paths are appended, apart from
            // duplicates.
            if (selectedPaths != null) {
                presenter.shareImages(selectedPaths);
            } else {
                photoPaths.clear();
                mGridView.setPhotoAdapter(photoPaths);
            }
        }
    }

    @Override
    public void showLoading() {
        // Shows a toast and finishes the host activity, leaving this screen.
        ToastUtils.show(context, "");
        activity.finish();
    }

    @OnClick(value = {R.id.love_publish_btn, R.id.love_select_post_img_btn})
    public void onClick(View view) {
        if(view.getId() == R.id.love_publish_btn) {
            String content = mEditText.getText().toString().trim();
            String phone = friendPhone.getText().toString().trim();

            LogUtils.logDebug(""+content);
            // Nothing is sent when the trimmed text is empty and no photo paths are held.
            if(TextUtils.isEmpty(content) && content.length() == 0 && photoPaths.size() == 0) {
                ToastUtils.show(context, "没有发送内容");
            } else if(photoPaths.size() == 0) {
                Map<String, String> params = new HashMap<>();
                presenter.share(2, content, null, "", 0, phone, params);
            } else if (TextUtils.isEmpty(content) && content.length() != 0) {
                Map<String, String> params = new HashMap<>();
                int a = 0;
                for(String photoPath : photoPaths) {
                    params.put("file" + a, photoPath);
                    a++;
                }
                presenter.share(2, "", null, "", 0, phone, params);
            } else {
                Map<String, String> params = new HashMap<>();

                int a = 0;
                for(String photoPath : photoPaths) {
                    params.put("file" + a, photoPath);
                    a++;
                }
                presenter.share(2, content, null, "", 0, phone, params);
            }
        } else if(view.getId() == R.id.love_select_post_img_btn) {
            selectImages();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_love_push, container, false);
        unbinder= ButterKnife.bind(this,view);

        // Views are bound before initViews, which uses mEditText and editCount.
        setToolbar(mToolbar);

        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view fields and click listeners set up in onCreateView.
        unbinder.unbind();
        unbinder=null;
    }

}
