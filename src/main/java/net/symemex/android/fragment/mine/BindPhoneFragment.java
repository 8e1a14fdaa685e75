/*
 * Shows the bound phone number in masked form, or a not-bound message, and lets the user open
 * ChangePhoneFragment to replace it. The number comes from the "phone" argument set by
 * newInstance, and the literal "none" marks that nothing is bound. ChangePhoneFragment is started
 * with request code 2. When it returns result code -1 with an "updatePhone" extra, the text is
 * replaced and a toast is shown. Leaving by back reports result -1 with an empty Bundle.
 */
package net.symemex.android.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.fragment.PhoneMasker;
import net.symemex.android.fragment.mine.ChangePhoneFragment;
import net.symemex.android.utils.ToastUtils;

/**
 * 绑定手机号
 */
public class BindPhoneFragment extends BaseFragment {

    private Unbinder unbinder;
    private static final String BUNDLE_PHONE = "phone";

    @BindView(R.id.user_bind_phone_text)
    TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bind_phone, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        initToolbar(toolbar);
        // newInstance must have been given a non-null phone, because equals is called on it;
        // "none" selects the not_binding string instead of a masked number.
        String phone = getArguments().getString(BUNDLE_PHONE);
        if (! phone.equals("none")) {
            textView.setText(PhoneMasker.mask(phone));
        } else textView.setText(R.string.not_binding);
    }

    @Override
    public boolean onBackPressed() {
        // Sets result code -1 with an empty Bundle before the default back handling, so a caller
        // waiting on this fragment gets a result with no "updatePhone" data.
        setResultCanceled();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Clears the view fields and click listener that BindPhoneFragment_ViewBinding set. A
        // second unbind would throw, so the reference is dropped afterwards.
        unbinder.unbind();
        unbinder = null;
        super.onDestroy();
    }

    @OnClick(R.id.update_user_phone)
    public void onClick() {
        // Request code 2 is the only one that onFragmentResult below reacts to.
        startForResult(ChangePhoneFragment.newInstance(), 2);
    }

    /**
     * 返回空结果
     */
    private void setResultCanceled() {
        setFragmentResult(-1, new Bundle());
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result code -1 with request code 2 is handled, and ChangePhoneFragment puts the new
        // number under "updatePhone". Any other pair is ignored and the text stays as it was.
        if (resultCode == -1) {
            switch (requestCode) {
                case 2 :
                    String updatePhone = data.getString("updatePhone");
                    textView.setText(PhoneMasker.mask(updatePhone));
                    ToastUtils.show(context,"修改成功");
                    break;
            }
        }
    }

    @BindView(R.id.binds_toolbar) Toolbar toolbar;

    /**
     * 创建fragment
     */
    public static BindPhoneFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_PHONE, phone);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
