/*
 * Screen for changing the bound phone number, driven by a ConnectContract presenter. The presenter
 * field is only assigned in setPresenter, while onViewCreated builds a PhoneChangeDialogPresenter
 * with this view. Tapping the get-code button remembers the typed number and passes it to
 * presenter.connect, and countdown updates then arrive through onConnectResult. Tapping confirm
 * passes the entered code to presenter.disconnect. When hideLoading is called, the remembered
 * number is returned under "updatePhone" with result code -1 and the screen closes through the
 * activity's back press.
 */
package net.symemex.android.fragment.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.fragment.PhoneMasker;
import net.symemex.android.uicontrol.contract.ConnectContract;
import net.symemex.android.uicontrol.presenter.PhoneChangeDialogPresenter;
import net.symemex.android.views.dialog.LoginDialog;

/**
 * 修改手机号
 */
public class ChangePhoneFragment extends BaseFragment implements ConnectContract.ConnectView {

    @BindView(R.id.chang_phone_edit) EditText editPhone;
    @BindView(R.id.change_phone_securityCode) EditText securityCodeEd;
    @BindView(R.id.current_phone_status) TextView phoneStatus;
    @BindView(R.id.confirm_phone_btn) Button confirmPhone;
    @BindView(R.id.change_phone_toolbar) Toolbar toolbar;
    @BindView(R.id.obtain_auth_code_change) Button obtainAuthCode;

    /**
     * This is the number from the last get-code tap, not the edit text's current contents. It
     * stays null until that tap and is what setResultWithPhone returns.
     */
    private String updatedPhone = null;
    private Unbinder unbinder;
    private ConnectContract.ConnectPresenter presenter;
    private Dialog loadingDialog;

    public static ChangePhoneFragment newInstance() {
        Bundle args = new Bundle();
        ChangePhoneFragment fragment = new ChangePhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConnectResult(int time, boolean result) {
        // While counting down, the button shows the remaining seconds (time 45 gives "45S") and
        // stays disabled. When result is true, the label is reset to the get-code text and the
        // button is enabled again.
        obtainAuthCode.setText(time + "S");
        if (result) {
            obtainAuthCode.setText("获取验证码");
        }
        obtainAuthCode.setEnabled(result);
    }

    @Override
    public void setPresenter(ConnectContract.ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_change_phone, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        new PhoneChangeDialogPresenter(context, dataSource, this, preferences);
        loadingDialog = new LoginDialog(context);

        toolbar.setNavigationIcon(R.drawable.back_xhdpi);
        initToolbar(toolbar);
        // The value stored under "phoneNnmber" must be non-null because equals is called on it,
        // and "none" means no number is bound.
        final String phone = preferences.getString("phoneNnmber");
        if (! phone.equals("none")) {
            phoneStatus.setText(getString(R.string.current_phone) + PhoneMasker.mask(phone));
        } else phoneStatus.setText(R.string.you_not_binding);
    }

    @Override
    public void onLoading() {
        loadingDialog.show();
    }

    @Override
    public void onError() {
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        // Views are unbound before the presenter is stopped, and setPresenter must have run by now
        // because the presenter is dereferenced here.
        presenter.onStop();
        presenter = null;
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Only makes the confirm button visible; nothing else changes.
        confirmPhone.setVisibility(View.VISIBLE);
    }

    /**返回新手机号并关闭页面*/
    @Override
    public void hideLoading() {
        // The result is stored before the activity back press, so it is already set when this
        // screen leaves.
        setResultWithPhone();
        activity.onBackPressed();
    }

    @OnClick({R.id.confirm_phone_btn, R.id.obtain_auth_code_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_phone_btn :
                String securityCode = securityCodeEd.getText().toString().trim();
                // The trimmed code is passed on as typed, and no empty check is made here.
                presenter.disconnect(securityCode);
                MobclickAgent.onEvent(context, "btn_set_change_phone_confirm");
                break;
            case R.id.obtain_auth_code_change:
                // Overwritten on each tap, so a later result reports the number from the latest
                // code request.
                updatedPhone = editPhone.getText().toString().trim();
                presenter.connect(updatedPhone);
                break;
        }
    }

    /**设置结果*/
    private void setResultWithPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("updatePhone", updatedPhone);
        setFragmentResult(-1, bundle);
    }
}
