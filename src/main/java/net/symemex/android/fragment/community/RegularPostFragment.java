/*
 * Runs a post composer screen where the user writes text, attaches up to four images, optionally
 * picks a topic and publishes through a share presenter. Image paths picked in the selector come
 * back in onActivityResult and go to presenter.shareImages. Each link the presenter then reports
 * through showShareLink joins photoPaths, which feeds both the image grid and the numbered file
 * map sent by the publish button. The presenter field stays null until setPresenter is called, so
 * clicks and results that use it need initViews to have run first. The banner read in onAttach
 * supplies the starting topic.
 */
package net.symemex.android.fragment.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.CommunityBanner;
import net.symemex.android.entity.Topic;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.ShareContract;
import net.symemex.android.uicontrol.presenter.ImageCompressPresenter;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.communityui.PostGridView;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.imageselector.ImageSelector;

/**
 * Acts as the share presenter's view, which reports image links, loading state and completion back
 * to it.
 */
public class RegularPostFragment extends BaseFragment
        implements ItemClickListener, ShareContract.ShareView {

    @BindView(R.id.regular_post_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.post_content_edit)
    TextInputEditText postContent;

    @BindView(R.id.post_content_length)
    TextView postLength;

    @BindView(R.id.post_img_array)
    PostGridView postImg;

    @BindView(R.id.error_message_text)
    TextInputLayout errorMsg;

    @BindView(R.id.regular_post_check_is_top)
    CheckBox mCheckBox;

    @BindView(R.id.regular_topic_type)
    TextView selectTopicType;

    @BindView(R.id.post_top_nis)
    LinearLayout topBody;

    @BindView(R.id.regular_post_cost)
    TextView postCost;

    @BindView(R.id.type_topic)
    TextView typeTopic;

    /**
     * Shown by onLoading and dismissed by onError.
     */
    private LoginDialog loadingDialog;
    /**
     * Sent as the topic with every share call; replaced from the banner in initViews or by a topic
     * returned under request code 7, and nulled in onDestroy.
     */
    private String topicId = "";
    /**
     * Links of the images to publish, as reported by the presenter; showShareLink skips
     * duplicates, and the list is emptied when setShareEnabled(true) arrives or the selector
     * returns no list.
     */
    private List<String> photoPaths;
    private Unbinder unbinder;
    private CommunityBanner banner;
    /**
     * Local paths from the last selector result, handed back to the selector through setSelected
     * so earlier picks stay marked when it reopens.
     */
    private ArrayList<String> selectedPhotos;
    private ShareContract.SharePresenter presenter;

    /**
     * Stores the banner as a Serializable under "mBanner"; onAttach reads it back with the same
     * key, so the two keys must match.
     */
    public static RegularPostFragment newInstance(CommunityBanner mBanner) {
        Bundle args = new Bundle();
        args.putSerializable("mBanner", mBanner);
        RegularPostFragment fragment = new RegularPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the system says a rationale should be shown, a dialog appears first and only its OK
     * button issues the request, while Cancel does nothing; otherwise the request goes out at
     * once. Either way the request is issued through the activity with the given request code.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, (dialog, which) -> ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode))
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Needs the bound views and a non-null banner, so it must run after ButterKnife.bind in
     * onCreateView and after onAttach has read the arguments.
     */
    private void initViews() {
        loadingDialog = new LoginDialog(context);
        // The presenter registers itself on this view through setPresenter
        new ImageCompressPresenter(context, apiClient, this);
        selectedPhotos = new ArrayList<>();
        photoPaths = new ArrayList<>();
        // A topic is preselected only when the banner carries a non-empty topic id; otherwise
        // topicId keeps its initial value and the topic label is left as laid out.
        if (!TextUtils.isEmpty(banner.getTopicId())) {
            topicId = banner.getTopicId();
            selectTopicType.setText(banner.getTitle());
        }
        postContent.setVerticalScrollBarEnabled(false);
        postContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Redraws the counter on every change, e.g. 37 characters shows 37/400.
                postLength.setText(s.length() + "/400");
                // Fires only when the length is exactly 400; it then shows a toast and hides the
                // keyboard, using postLength's window token, which belongs to the same window as
                // the editor.
                if (s.length() == 400) {
                    ToastUtils.showToast(context, "已达限制字数");
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(postLength.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The pin section and its cost label are toggled together, and GONE means they
                // take no space while the box is unchecked.
                if (isChecked) {
                    topBody.setVisibility(View.VISIBLE);
                    postCost.setVisibility(View.VISIBLE);
                } else {
                    topBody.setVisibility(View.GONE);
                    postCost.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On API 16 and above, a missing READ_EXTERNAL_STORAGE grant triggers a request with code 101
     * and returns without opening the selector.
     */
    private void pickPhotos() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        101);
                return;
            }
        }
        // Opens a multi-select picker capped at four images with the previous picks marked;
        // request code 2 is the one onActivityResult checks.
        ImageSelector selector = ImageSelector.create();
        selector.setMaxCount(4);
        selector.setMultiMode();
        selector.setSelected(selectedPhotos);
        selector.start(this, 2);
    }

    /**
     * Receives the topic chosen in the fragment started with code 7 from onClick. The data must
     * carry a Topic under "topic"; a ClassCastException is printed and leaves topicId and both
     * labels unchanged.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 7: a topic was picked in TopicListFragment
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            try {
                Topic topic = (Topic) data.getSerializable("topic");
                topicId = topic.getId();
                typeTopic.setText("");
                selectTopicType.setText(topic.getContent());
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once per uploaded image; the contains check keeps each link once, and the grid is
     * rebuilt from the whole list each time.
     */
    @Override
    public void showShareLink(String link) {
        if (!photoPaths.contains(link)) {
            photoPaths.add(link);
            postImg.setPhotoAdapter(photoPaths);
        }
    }

    @Override
    public void setPresenter(ShareContract.SharePresenter sharePresenter) {
        presenter = sharePresenter;
    }

    /**
     * Only true clears the collected links; false leaves them in place.
     */
    @Override
    public void setShareEnabled(boolean shareEnabled) {
        if (shareEnabled) {
            photoPaths.clear();
        }
    }

    @Override
    public void showShareError(String shareMessage) {

    }

    @Override
    public void onLoading() {
        loadingDialog.show();
    }

    /**
     * Only closes the loading dialog; no message is shown here.
     */
    @Override
    public void onError() {
        loadingDialog.dismiss();
    }

    @Override
    public void onItemViewClick(View view, int position) {

    }

    /**
     * Handles the picker result for request code 2. A null list clears photoPaths and the grid;
     * otherwise the paths go to the presenter. photoPaths is not cleared first, so links from
     * earlier picks stay and only new links are added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2: result of the image selector
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            selectedPhotos = data.getStringArrayListExtra("select_result");
            if (selectedPhotos == null) {
                photoPaths.clear();
                postImg.setPhotoAdapter(photoPaths);
            } else {
                LogUtils.logDebug(selectedPhotos + "");
                presenter.shareImages(selectedPhotos);
            }
        }
    }

    /**
     * Reads the banner before any view exists, so initViews can use it later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null)
            banner = (CommunityBanner) bundle.getSerializable("mBanner");
    }

    /**
     * The three ids share one handler and are told apart by view id.
     */
    @OnClick({R.id.publish_btn, R.id.select_post_img_btn, R.id.regular_topic_select})
    public void onClick(View view) {
        Map<String, String> files;
        switch (view.getId()) {
            case R.id.publish_btn:
                String content = postContent.getText().toString().trim();
                // With blank text and no images nothing is sent and only a toast is shown.
                if (TextUtils.isEmpty(content) && content.length() == 0 && photoPaths.size() == 0) {
                    ToastUtils.showToast(context, "没有发送内容");
                } else if (photoPaths.size() == 0) {
                    files = new HashMap<>();
                    // Text-only posts pass an empty file map rather than null.
                    presenter.share(1, content, null, topicId, 0, null, files);
                    LogUtils.logDebug(photoPaths.size() + "" + content);
                } else if (TextUtils.isEmpty(content) && content.length() != 0) {
                    int k = 0;
                    files = new HashMap<>();
                    for (String path : photoPaths) {
                        // Post-increment numbers the keys in list order, e.g. links [a, b] become
                        // file0→a and file1→b.
                        files.put("file" + k++, path);
                    }
                    presenter.share(1, "", null, topicId, 0, null, files);
                } else {
                    int k = 0;
                    files = new HashMap<>();
                    for (String path : photoPaths) {
                        files.put("file" + k++, path);
                    }
                    presenter.share(1, content, null, topicId, 0, null, files);
                }
                break;
            case R.id.select_post_img_btn:
                pickPhotos();
                break;
            case R.id.regular_topic_select:
                // Request code 7 pairs this with the check in onFragmentResult.
                startForResult(TopicListFragment.newInstance(), 7);
                break;
        }
    }

    /**
     * Binding has to come first, because setupToolbar and initViews both use the bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regular_post, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar(mToolbar);
        initViews();
        return view;
    }

    /**
     * unbind clears the view fields and click listeners; presenter.onStop runs before the
     * reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        presenter.onStop();
        presenter = null;
        unbinder = null;
        topicId = null;
    }

    /**
     * Shows a toast and finishes the host activity, which closes the composer.
     */
    @Override
    public void showLoading() {
        ToastUtils.showToast(context, "");
        activity.finish();
    }
}
