/*
 * Shows the account settings screen: the phone binding state, a bound-device label, a version
 * label and a logout button. initView creates an AccountPresenter, which hands itself back through
 * setPresenter, and then calls load. The presenter answers through the ContentView callbacks:
 * showList sets the device label and caches the device array as a string, showDetail opens an
 * update dialog and keeps the version JSON, and showLoading tears down the host screens. The
 * cached phone number and device string go to the child fragments opened from onClick. The update
 * dialog reports back through the handler field, which reads the kept version JSON.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.umeng.analytics.MobclickAgent;

import net.symemex.android.R;
import net.symemex.android.SampleApplicationLike;
import net.symemex.android.activity.UpdateActivity;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.ContentContract;
import net.symemex.android.uicontrol.presenter.AccountPresenter;
import net.symemex.android.utils.DialogUtils;
import net.symemex.android.views.banner.BannerCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment implements ContentContract.ContentView {

    private Unbinder unbinder;
    /**
     * Read from preferences in onCreateView and passed to BindPhoneFragment. Any stored value
     * other than the literal "none" counts as a bound phone.
     */
    private String phoneNumber = null;
    /**
     * String form of the last device array seen by showList, handed to DeviceManageFragment. It
     * stays null until showList has run.
     */
    private String deviceInfo = null;
    /**
     * The logout confirmation dialog, kept in a field so that its own button listeners, created
     * before it exists, can dismiss it when clicked.
     */
    private Dialog dialog;
    private ContentContract.ContentPresenter presenter;
    /**
     * The last version JSON passed to showDetail. The handler reads downloadUrl from it when the
     * update dialog posts message 1.
     */
    private JSONObject versionInfo;
    @BindView(R.id.mine_setting_toolbar)
    Toolbar toolbar;
    @BindView(R.id.mine_is_binding_phone)
    TextView bindPhone;
    @BindView(R.id.mine_current_device)
    TextView bindDevice;
    @BindView(R.id.mine_current_version)
    TextView isUpdate;

    /** 生成Fragment */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Fragment返回结果 */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 7, the code onClick uses for DeviceManageFragment, is handled here.
        // The returned deviceCount drives the same three-way label as showList: 0 clears the
        // label, 1 shows the one-device text, and any higher count such as 3 falls into the else
        // branch with the other fixed text.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            presenter.loadMore();
            int deviceCount = data.getInt("deviceCount");
            if (deviceCount == 0) {
                bindDevice.setText("");
            } else if (deviceCount == 1) {
                bindDevice.setText("\u5df2\u7ed1\u5b9a1\u53f0\u8bbe\u5907");
            } else {
                bindDevice.setText("\u5df2\u7ed1\u5b9a2\u53f0\u8bbe\u5907");
            }
        }
    }

    @Override
    public void showFlag(Boolean flag) {
        // A true flag also recolours the version label with logout_bj. Both branches set its text
        // to empty.
        if (flag) {
            isUpdate.setText("");
            isUpdate.setTextColor(ContextCompat.getColor(context, R.color.logout_bj));
        } else {
            isUpdate.setText("");
        }
    }

    public void onErrorCode(int code) {

    }

    @Override
    public void showDetail(JSONObject result) {
        try {
            // fileSize, description and versionName must all be present. A missing one throws
            // JSONException, which is only printed, and then no dialog appears. The handler is
            // passed so the dialog can post message 1 back to this fragment.
            String VerSize = result.getString("fileSize");
            String content = result.getString("description");
            DialogUtils.showUpdateDialog(getActivity(),
                    getString(R.string.dialog_find_new_version)
                            + result.getString("versionName"),
                    content+"", VerSize+"",
                    "", handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored after the try whatever its outcome, so the handler always reads the latest
        // result.
        versionInfo = result;
    }

    @Override
    public void showList(JSONArray result) {
        // The label depends only on the array length. For example, three devices give size 3,
        // which takes the else branch and shows the same text as two.
        int size = result.length();
        if (size == 0) {
            bindDevice.setText("");
        } else if (size == 1) {
            bindDevice.setText("\u5df2\u7ed1\u5b9a1\u53f0\u8bbe\u5907");
        } else {
            bindDevice.setText("\u5df2\u7ed1\u5b9a2\u53f0\u8bbe\u5907");
        }
        // The string form cached here is what DeviceManageFragment receives when the device row is
        // tapped.
        if (result instanceof JSONArray) {
            deviceInfo = JSONArrayInstrumentation.toString(result);
        } else {
            deviceInfo = result.toString();
        }
    }

    @Override
    public void setPresenter(ContentContract.ContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        super.initView(saveInstanceState);

        // the presenter registers itself through setPresenter
        new AccountPresenter(context, apiService, preferences, this);
        // load needs presenter, which is only assigned by the AccountPresenter constructor call
        // above. Swapping these two lines would call load on a null field.
        presenter.load();

        /** 标题栏监听事件处理 */
        toolbar.setNavigationIcon(R.drawable.back_xhdpi);
        // The back arrow finishes the whole host activity rather than just leaving this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void showLoading() {
        // Called by the presenter. It asks the application object to destroy the activity
        // registered as "HomePageActivity" and then finishes the host, so the user leaves the
        // settings screen entirely.
        SampleApplicationLike.destoryActivity("HomePageActivity");
        getActivity().finish();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {

    }

    @OnClick({R.id.mine_bundling_phone, R.id.mine_setting_device, R.id.mine_check_update,
            R.id.mine_exit_login})
    public void onClick(View view) {

        // Request code 1 opens phone binding, and nothing here reacts to its result. Request code
        // 7 opens device management and is matched in onFragmentResult.
        switch (view.getId()) {
        case R.id.mine_bundling_phone:
            startForResult(BindPhoneFragment.newInstance(phoneNumber), 1);
            break;
        case R.id.mine_setting_device:
            startForResult(DeviceManageFragment.newInstance(deviceInfo), 7);
            break;
        case R.id.mine_check_update:
            // The check-update row only calls presenter.refresh. Any answer comes back through the
            // view callbacks.
            presenter.refresh();
            break;
        case R.id.mine_exit_login:
            // The dialog uses a custom layout with its own buttons instead of the builder's
            // buttons. Any exception while building or showing it is printed and the click is
            // otherwise ignored.
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),
                        R.style.PromptDialogStyle);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.logout_dialog, null);
                Button cancelBtn = (Button) dialogView.findViewById(R.id.login_outs_cancel);
                Button confirmBtn = (Button) dialogView.findViewById(R.id.login_outs);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm dismisses the dialog first, then calls presenter.retry and logs
                        // the btn_logout analytics event.
                        dialog.dismiss();
                        presenter.retry();
                        MobclickAgent.onEvent(context, "btn_logout");
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setView(dialogView);

                // Assigning the field here is enough for the listeners above, because they read
                // dialog only at click time.
                dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        phoneNumber = preferences.getString("phoneNnmber");
        // A btn_set analytics event is logged every time the view is created, not only on the
        // first creation.
        MobclickAgent.onEvent(context, "btn_set");
        if (!phoneNumber.equals("none")) {
            bindPhone.setText(R.string.bound);
        } else {
            bindPhone.setText(R.string.not_binding);
        }

        return view;
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * creates the fragment. Only message 1, which the update dialog posts, is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                try {
                    // If downloadUrl is missing from versionInfo, the JSONException is printed and
                    // nothing is started.
                    String url = versionInfo.getString("downloadUrl");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);

                    // UpdateActivity receives the download address as the "url" extra.
                    startActivity(new Intent(context, UpdateActivity.class).putExtra("url", url));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {

        // The presenter is stopped before its reference is dropped, and the bindings are released
        // before the handler is cleared.
        presenter.onStop();
        unbinder.unbind();
        presenter = null;
        deviceInfo = null;
        handler = null;
        super.onDestroy();
    }
}
