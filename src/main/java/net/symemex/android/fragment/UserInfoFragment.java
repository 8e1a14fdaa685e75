/*
 * Shows and edits the signed-in user's profile. onCreateView binds the views and fills them from
 * accountService, and each tapped row goes through onClick to a picker, the phone-binding screen,
 * the membership purchase screen or the inline nickname editor. Pending nickname and sex choices
 * stay in the fragment, in the editName text and selectedSex, until the update button sends them
 * to presenter.updateUserInfo. The avatar goes through ImageSelector and presenter.uploadAvatar,
 * and the new image source comes back in showResult. The presenter field is filled only by
 * setPresenter, so the upload and update paths depend on that call having happened first.
 */
package net.symemex.android.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.symemex.android.R;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.fragment.mine.BindPhoneFragment;
import net.symemex.android.uicontrol.contract.SearchContract;
import net.symemex.android.uicontrol.presenter.ProfilePresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.LimitEditText;
import net.symemex.android.views.dateSelect.DateSelector;
import net.symemex.android.views.dateSelect.OptionPicker;
import net.symemex.imageselector.ImageSelector;

/**
 * 个人信息
 */
public class UserInfoFragment extends BaseFragment implements SearchContract.SearchView {

    @BindView(R.id.user_info_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.user_info_nick_name)
    TextView userName;
    @BindView(R.id.user_info_update_btn)
    TextView updateBtn;
    @BindView(R.id.user_info_user_icons)
    CircleImageView userIcon;
    @BindView(R.id.user_info_symemex_code_no)
    TextView symemexCode;
    @BindView(R.id.user_info_symemex_currency)
    TextView symemexCurrency;
    @BindView(R.id.user_info_sex)
    TextView userSex;
    @BindView(R.id.user_info_birthday)
    TextView userBirthday;
    @BindView(R.id.user_info_phone_number)
    TextView userPhoneNumber;
    @BindView(R.id.user_info_vip_maturity_time)
    TextView maturityTime;
    @BindView(R.id.user_info_nick_name_edit_body)
    LinearLayout editBody;
    @BindView(R.id.user_info_nick_name_edit)
    LimitEditText editName;

    /**
     * Created in onCreateView by ButterKnife.bind; unbind in onDestroy sets every bound view field
     * back to null.
     */
    private Unbinder unbinder;
    /**
     * Nickname as loaded from accountService. onClick compares the edited text against it to
     * decide whether the name changed, and closing the editor does not update it.
     */
    private String nickName; //用户昵称
    /**
     * Paths last returned by ImageSelector under request code 2; handed back to the selector as
     * its preselection on the next pick.
     */
    private ArrayList<String> selectedImages;// 存储用户选择的照片
    private SearchContract.SearchPresenter presenter;
    private String phoneNumber;
    private DateSelector datePicker;
    /**
     * Becomes 1 when the picker's second option is chosen and 0 for any other option. It stays -1
     * until the sex picker is used, and onClick treats -1 as no change.
     */
    private int selectedSex = -1; // 用户选择的性别，-1 表示未选择

    /**
     * The argument bundle is empty, so no state is passed in through it.
     */
    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置用户信息
     */
    private void loadUserInfo() {
        // The presenter gets this fragment as its view; the instance is not stored here, and the
        // presenter field is assigned only in setPresenter.
        new ProfilePresenter(activity, accountService, repository, this);
        // The phone key read here is read again in onFragmentResult, so both reads must keep the
        // same key.
        String headIcon = accountService.getString("user_info_head_icon", "");
        nickName = accountService.getString("nickname");
        String number = accountService.getString("user_info_apukka_number");
        phoneNumber = accountService.getString("phoneNnmber");
        // 头像
        MediaUtils.loadImage(activity, headIcon, userIcon);
        // 昵称
        userName.setText(buildSpannable("" + nickName, ""));
        // Symemex code
        symemexCode.setText(buildSpannable("" + number, ""));
        // Symemex currency
        symemexCurrency.setText(buildSpannable("" + accountService.getInt(""), ""));
        // 性别
        int sex = accountService.getInt("user_info_sex");
        // Stored sex is handled as 0, 1 or any other value; the picker in onClick treats 2 as
        // having no selection and starts at index 0.
        if (sex == 0) {
            userSex.setText(buildSpannable("", ""));
        } else if (sex == 1) {
            userSex.setText(buildSpannable("", ""));
        } else {
            userSex.setText(buildSpannable("", ""));
        }
        // 电话号码
        userPhoneNumber.setText(buildSpannable("" + phoneNumber, ""));
        // 会员到期时间
        if (accountService.getInt("vipFlag") == 0) {
            // A vipFlag of 0 means no membership; any other value shows the expiry time taken from
            // expiredAt.
            maturityTime.setText(buildSpannable("会员有效期" + "   " + "未开通会员", ""));
        } else {
            // The Date constructor treats expiredAt as milliseconds since the epoch.
            long expiredAt = accountService.getLong("expiredAt");
            Date date = new Date(expiredAt);
            // The pattern gives year-month-day, two spaces, then a 24-hour hour:minute.
            // SimpleDateFormat uses the device's default locale and time zone, which is what the
            // suppressed lint warning is about.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd" + "  " + "HH:mm");
            String finCss = format.format(date);
            maturityTime.setText(buildSpannable("" + finCss, ""));
        }
    }

    /**
     * 回传设备数量结果
     */
    private void requestDeviceCount() {
        // Reports deviceCount 1 to whoever started this fragment; -1 is the same value as
        // Activity.RESULT_OK. This runs only on the non-editing path of onBackPressed.
        Bundle data = new Bundle();
        data.putInt("deviceCount", 1);
        setFragmentResult(-1, data);
    }

    /**
     * 选择头像
     */
    private void pickAvatar() {
        // The storage permission is checked only from API 16 up, where READ_EXTERNAL_STORAGE
        // exists; below that the selector opens at once. Without the permission, this tap only
        // starts the request with code 101 and does not open the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    101);
        } else {
            ImageSelector selector = ImageSelector.create();
            // Single selection capped at one image; the choice comes back through onActivityResult
            // with request code 2.
            selector.setMaxCount(1);
            selector.setSingleMode();
            selector.setSelected(selectedImages);
            selector.start(this, 2);
        }
    }

    /**
     * When the system reports an earlier denial, a dialog explains the reason first. OK then asks
     * for the permission and Cancel only dismisses the dialog; otherwise the request is made at
     * once. Both requests go through the activity, so the activity's permission callback receives
     * the result.
     */
    private void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * isEdit is a View visibility constant applied straight to editBody. View.VISIBLE (0) opens
     * the editor, View.GONE closes it, and any other value only changes editBody.
     */
    public void setEditMode(int isEdit) {
        editBody.setVisibility(isEdit);
        if (isEdit == 0) {
            editName.requestFocus();
            userName.setVisibility(View.GONE);
            // The editor always starts from the loaded nickName, not from text typed earlier.
            editName.setText(nickName);
            AppUtils.toggleKeyboard(editName.getContext(), editName);
        } else if (View.GONE == isEdit) {
            userName.setVisibility(View.VISIBLE);
            // If the trimmed text is empty, for example "   " trimmed to "", the old label stays.
            // Non-empty text is shown and reveals the update button, but nothing is saved until
            // that button is tapped.
            String trim = editName.getText().toString().trim();
            if (!trim.equals("") && trim.length() > 0) {
                if (updateBtn.getVisibility() == View.GONE) {
                    updateBtn.setVisibility(View.VISIBLE);
                }
                userName.setText(buildSpannable("" + trim, ""));
            }
            AppUtils.hideKeyboard(editName.getContext(), editName);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Code 1 here comes from the phone-binding fragment started with startForResult.
        // onActivityResult also uses 1, for the purchase screen, but the two arrive through
        // different callbacks. The number is reloaded from accountService, not read from data.
        if (requestCode == 1) { // 绑定手机回调
            LogUtils.logDebug("");
            phoneNumber = accountService.getString("phoneNnmber");
            userPhoneNumber.setText(buildSpannable("" + phoneNumber, ""));
        }
    }

    @Override
    public void showLoading() {
        // Hides the update button when the presenter reports that loading has started.
        updateBtn.setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void showResult(String result) {
        // The result is used as the image source for the avatar, after uploadAvatar.
        MediaUtils.loadImage(activity, result, userIcon);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancel, leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {// 购买会员回调
                LogUtils.logDebug("");
                // 会员到期时间
                if (accountService.getInt("vipFlag") == 0) {
                    maturityTime.setText(buildSpannable("会员有效期" + "   " + "未开通会员", ""));
                } else {
                    long expiredAt = accountService.getLong("expiredAt");
                    Date date = new Date(expiredAt);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd" + "  " + "HH:mm");
                    String finCss = format.format(date);
                    maturityTime.setText(buildSpannable("" + finCss, ""));
                }
            } else if (requestCode == 2) { // 选择图片界面返回
                // Only the first path is uploaded, matching the selector's single-image mode; a
                // null list skips the upload.
                selectedImages = data.getStringArrayListExtra("select_result");
                if (selectedImages != null) {
                    presenter.uploadAvatar(selectedImages.get(0));
                }
            }
        }
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        boolean onBackPressed;
        if (editBody != null && editBody.getVisibility() == View.VISIBLE) {
            setEditMode(View.GONE);
            onBackPressed = true;
        } else {
            requestDeviceCount();
            onBackPressed = super.onBackPressed();
        }
        return onBackPressed;
    }

    /**
     * Colours source with text_color_999 from the first occurrence of keyword to the end of that
     * occurrence; keyword must occur in source, or indexOf gives -1 and setSpan gets a negative
     * start. An empty keyword gives indexOf 0, so the span is zero-length at 0.
     */
    private SpannableStringBuilder buildSpannable(String source, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        int start = source.indexOf(keyword);
        int end = keyword.length() + start;
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_999)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @OnClick({R.id.user_info_update_btn, R.id.user_info_user_icons, R.id.user_info_nick_name,
            R.id.user_info_symemex_currency, R.id.user_info_sex, R.id.user_info_birthday,
            R.id.user_info_phone_number, R.id.user_info_vip_maturity_time, R.id.confirm_edit_user_name})
    public void onClick(View v) {
        // The three branches send a changed name with a changed sex, a changed name alone with sex
        // 2, or a changed sex alone with an empty name. Example: nickName "Ann", text "Bob",
        // stored sex 0 and selectedSex 1 give updateUserInfo("Bob", 1), while text "Ann" with
        // selectedSex 1 gives updateUserInfo("", 1). With nothing changed, the button is only
        // hidden.
        if (v.getId() == R.id.user_info_update_btn) {
            String trim = editName.getText().toString().trim();
            if (trim.length() > 0 && !trim.equals(nickName) &&
                    selectedSex != accountService.getInt("user_info_sex") &&
                    selectedSex != -1) {
                presenter.updateUserInfo(trim, selectedSex);
            } else if (trim.length() > 0 && !trim.equals(nickName) &&
                    (selectedSex == accountService.getInt("user_info_sex") || selectedSex == -1)) {
                presenter.updateUserInfo(trim, 2);
            } else if ((trim.length() > 0 && trim.equals(nickName) || trim.length() == 0) &&
                    selectedSex != accountService.getInt("user_info_sex") &&
                    selectedSex != -1) {
                presenter.updateUserInfo("", selectedSex);
            } else {
                updateBtn.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.user_info_nick_name) {
            // The editor opens only when it is closed, so repeated taps don't reset the typed text
            // to nickName.
            if (editBody.getVisibility() == View.GONE) {
                setEditMode(View.VISIBLE);
            }
        } else if (v.getId() == R.id.user_info_user_icons) {
            pickAvatar();
        } else if (v.getId() == R.id.user_info_symemex_currency) {

        } else if (v.getId() == R.id.user_info_sex) {

            // The picker first selects the stored sex, with a stored 2 mapped to index 0.
            new OptionPicker.Builder(activity, new OptionPicker.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String item) {
                    if (updateBtn.getVisibility() == View.GONE) {
                        updateBtn.setVisibility(View.VISIBLE);
                    }
                    // A label equal to element 1 of option_picker_items gives 1, and every other
                    // label gives 0. The label shows at once but is stored only when the update
                    // button is tapped.
                    selectedSex = (item.equals(getResources().getStringArray(R.array.option_picker_items)[1])) ? 1 : 0;
                    userSex.setText(buildSpannable("" + item, ""));
                }
            }).setSelection((accountService.getInt("user_info_sex") != 2) ? (accountService.getInt("user_info_sex")) : 0).build().show(activity);

        } else if (v.getId() == R.id.user_info_birthday) {

            // Birthday years run from 1950 to 2016. The chosen date only changes the label and
            // reveals the update button; updateUserInfo is never passed it.
            datePicker = new DateSelector.Builder(activity, new DateSelector.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int year, int moth, int day, String time) {
                    if (updateBtn.getVisibility() == View.GONE) {
                        updateBtn.setVisibility(View.VISIBLE);
                    }
                    userBirthday.setText(buildSpannable("" + time, ""));
                }
            }).confirmText("").cancelText("").buttonTextSize(16).itemTextSize(25).cancelColor(ContextCompat.getColor(context, R.color.text_color_999))
                    .confirmColor(ContextCompat.getColor(context, R.color.home_bg_color)).minYear(1950).maxYear(2016).initialDate("").build();
            datePicker.show(activity);

        } else if (v.getId() == R.id.user_info_phone_number) {
            // The result comes back in onFragmentResult with request code 1.
            startForResult(BindPhoneFragment.newInstance(phoneNumber), 1);
        } else if (v.getId() == R.id.user_info_vip_maturity_time) {
            // The result comes back in onActivityResult with request code 1.
            startActivityForResult(new Intent(activity, BuyActivity.class), 1);
        } else if (v.getId() == R.id.confirm_edit_user_name) {
            setEditMode(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before setupToolbar and loadUserInfo, since both use the bound
        // fields.
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar(mToolbar); // 设置导航按钮
        loadUserInfo();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this call the bound view fields are null, and datePicker is dropped with them.
        unbinder.unbind();
        unbinder = null;
        datePicker = null;
    }
}
