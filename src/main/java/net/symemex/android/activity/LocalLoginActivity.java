/*
 * Login screen by phone number plus an SMS or voice verification code, acting as the view side of
 * a FormContract presenter. onCreate binds views with ButterKnife, then initData wires keyboard,
 * input and SMS listeners and constructs a LoginPresenter. The presenter drives the UI back
 * through showResult for the countdown, setSubmitEnabled for the invite-code row, onLoading and
 * onError for the loading dialog, and clearInput on success. When READ_SMS is available, an
 * SmsObserver watches the SMS provider and posts received codes to handler, which fills the code
 * field. A layout-change listener slides the header away while the keyboard takes up the screen.
 */
package net.symemex.android.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pub.devrel.easypermissions.EasyPermissions;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.uicontrol.contract.FormContract;
import net.symemex.android.uicontrol.presenter.LoginPresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.SmsObserver;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.LoginDialog;

public class LocalLoginActivity extends BaseActivity implements View.OnLayoutChangeListener,EasyPermissions.PermissionCallbacks,FormContract.FormView {

    /**
     * A new dialog is built on each "cannot get code" click; its two buttons dismiss it through
     * this field, so they always act on the latest one.
     */
    private Dialog callDialog;
    private Unbinder unbinder;
    /**
     * Assigned only in setPresenter, so every presenter call in this class relies on that callback
     * having run.
     */
    private FormContract.FormPresenter presenter;
    private Dialog loadingDialog;
    private String phone;

    @BindView(R.id.is_show_invite_code_layout) LinearLayout mLinearLayout;
    @Nullable @BindView(R.id.input_phone_local) EditText editPhone;
    @Nullable @BindView(R.id.input_codes_edtext) EditText intputCodes;
    @Nullable @BindView(R.id.obtain_codes_btn) Button obtainCodes;
    @BindView(R.id.local_login_invite_code) EditText inputInviteCode;
    @Nullable @BindView(R.id.login_head) LinearLayout loginHead;
    /**
     * A message with what 1 carries the received code string in obj; SmsObserver is created with
     * this handler in initData.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                String authCode = (String)msg.obj;
                intputCodes.setText(authCode);
            }
        }
    };
    private SmsObserver smsObserver;
    private int smsPermission;

    private ValueAnimator animator;

    /**
     * A running animation is cancelled first, so two animators never write topMargin at once. Each
     * frame sets the margin and requests layout. For example, hiding a 120 px header moves
     * topMargin from 0 to -120 over 200 ms.
     */
    private void animateLoginHead(int start,int end) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(start,end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams) loginHead.getLayoutParams()).topMargin = value;
                loginHead.requestLayout();
            }
        });
        animator.start();
    }

    private void initData(){
        loadingDialog = new LoginDialog(this);
        // peekDecorView returns null if the window's decor has not been created yet; in that case
        // no layout listener is added and the header never slides.
        View content = getWindow().peekDecorView();
        //监听softMode发生变化，键盘隐藏则显示loginHead，键盘显示则隐藏loginHead
        if (content != null) {
            View frameContent = content.findViewById(android.R.id.content);
            frameContent.addOnLayoutChangeListener(this);
        }
        // Prefills the phone number stored under "user_phone", if any.
        String phoneNo = prefs.getString("user_phone", null);
        if (!TextUtils.isEmpty(phoneNo)){
            editPhone.setText(phoneNo);
        }
        addInputListeners();
        // The new presenter is not stored here; this activity gets its reference through
        // setPresenter.
        new LoginPresenter(context,this,accountService,prefs);
        smsObserver = new SmsObserver(context, handler);

        // On API 23 and above, READ_SMS is a runtime permission. Request code 1 is matched in
        // onRequestPermissionsResult, which registers the observer once the permission is granted.
        // Below API 23 the permission is granted at install, so the observer is registered
        // directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            smsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS);
            if (smsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LocalLoginActivity.this, new String[]{Manifest.permission.READ_SMS}, 1);
            }else{
                //获取短信的跟新
                getContentResolver().registerContentObserver(Uri.parse("content://sms"),true,smsObserver);
            }
        }else{
            getContentResolver().registerContentObserver(Uri.parse("content://sms"),true,smsObserver);
        }
    }

    private void showLoginHead() {
        // Starts from the current margin, so a hide that is interrupted mid-way reverses smoothly
        // from where it stopped.
        int cur = ((ViewGroup.MarginLayoutParams) loginHead.getLayoutParams()).topMargin;
        animateLoginHead(cur,0);
    }

    private void hideLoginHead() {
        // Always starts from 0, whatever the current margin is.
        int cur = 0;
        animateLoginHead(cur,-loginHead.getHeight());
    }

    /**添加监听*/
    private void addInputListeners(){
        intputCodes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the code field holds more than 3 characters, so on the fourth one, the
                // keyboard is hidden.
                int size = s.toString().length();
                if(size > 3){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(intputCodes.getWindowToken(),0);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int size = s.toString().length();
                // The keyboard is hidden when the phone field reaches 11 characters or is cleared.
                if(size == 11 || size == 0){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editPhone.getWindowToken(),0);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**根据返回的结果修改UI*/
    @Override
    public void showResult(int i, boolean b) {
        // i is the remaining countdown; for example, showResult(45,false) shows "45S" and disables
        // the button. When b is true, the label is reset and the button is enabled again, so a new
        // code can be requested.
        obtainCodes.setText(i + "S" );
        if (b){
            obtainCodes.setText("获取验证码");
        }
        obtainCodes.setEnabled(b);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(context,msg);
    }

    @Override
    public void setPresenter(FormContract.FormPresenter o) {
        presenter=o;
    }

    @Override
    public void setSubmitEnabled(boolean b) {
        // Despite its name, this shows or hides the invite-code row rather than a submit button.
        if(b){
            mLinearLayout.setVisibility(View.VISIBLE);
        }else {
            mLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitle(String msg) {
        // The cast requires context to be an Activity, as it is for this screen.
        AppUtils.showWarningDialog((Activity) context,msg);
    }

    @Override
    public void showHint(String msg) {
        AppUtils.showWarningDialog((Activity) context,msg);
    }

    @Override
    public void  release(){
        // Unbinds the views and stops the presenter. The observer is released behind a null check
        // because onDestroy does the same, so running both is harmless.
        super.release();
        unbinder.unbind();
        presenter.onStop();
        if (smsObserver != null){
            smsObserver.release();
            smsObserver = null;
        }
    }

    @Override
    public void clearInput() {
        // Called on successful login: stops the presenter's work before opening the home page and
        // closing this screen.
        presenter.onStop();
        startActivity(new Intent(this,HomePageActivity.class));
        finish();
    }
    /**加载动画*/
    @Override
    public void onLoading() {
        loadingDialog.show();
    }

    @Override
    public void onError() {
        // Only hides the loading dialog; error text reaches the user through showMessage.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**给button添加单击事件*/
    @OnClick({R.id.obtain_codes_btn, R.id.voice_btn, R.id.local_login_btn, R.id.cannot_code})
    @Nullable
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.obtain_codes_btn:
                phone = editPhone.getText().toString().trim();
                // The last argument names the delivery channel; the boolean is true only for the
                // voice request.
                presenter.requestAuthCode(phone,false,"sms");
                break;
            case R.id.voice_btn:
                phone = editPhone.getText().toString();
                presenter.requestAuthCode(phone,true,"voice");
                break;
            case R.id.local_login_btn:
                String codes = intputCodes.getText().toString().trim();
                String phoneNum=editPhone.getText().toString();
                String inviteCode=inputInviteCode.getText().toString().trim();
                presenter.login(phoneNum ,codes,inviteCode);
                break;
            case R.id.cannot_code:
                // Builds a prompt dialog from a layout on each click. Confirming opens the dialer
                // with the number filled in; ACTION_DIAL does not place the call itself, so no
                // call permission is needed.
                AlertDialog.Builder cannotBulider = new AlertDialog.Builder(this, R.style.PromptDialogStyle);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View cannotView=layoutInflater.inflate(R.layout.auth_code_dialog,null);
                Button cancelAuthCode = (Button) cannotView.findViewById(R.id.cancel_auth_codes);
                Button affirmAuthCode = (Button) cannotView.findViewById(R.id.affirm_auth_codes);
                TextView promptTitle = (TextView) cannotView.findViewById(R.id.prompt_title);
                TextView promptContent=(TextView) cannotView.findViewById(R.id.prompt_content);
                TextView changPhone = (TextView) cannotView.findViewById(R.id.show_chang_phone);
                promptTitle.setText("温馨提示");
                promptContent.setText("您确定需要拨打示例客服电话:");
                changPhone.setText("400-000-0000");
                affirmAuthCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                        Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                cancelAuthCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                cannotBulider.setView(cannotView);
                callDialog = cannotBulider.create();
                callDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_login);
        // Binding must happen before initData, which reads the bound fields.
        unbinder= ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (smsObserver != null){
            smsObserver.release();
            smsObserver = null;
        }
        callDialog = null;
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // oldBottom is 0 on the first layout pass, so that pass is ignored. A shrink of at least
        // 300 px is treated as the keyboard opening and a growth as it closing. For example, 1800
        // to 1000 gives +800 and hides the header; back to 1800 gives -800 and shows it. A 100 px
        // change does nothing.
        if (oldBottom != 0 && oldBottom != bottom) {
            int changeValue = oldBottom - bottom;
            if (Math.abs(changeValue) >= 300) {
                if (changeValue > 0) {
                    hideLoginHead();
                } else {
                    showLoginHead();
                }
            }
        }
    }


    /**申请动态权限*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the request in initData. The observer is registered only if the
        // first result is granted, and the result is then also forwarded to EasyPermissions with
        // this activity as the callback.
        if (requestCode == 1){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getContentResolver().registerContentObserver(Uri.parse("content://sms"),true,smsObserver);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }
}
