/*
 * Signs the user in either with phone and password or through a third-party platform account. Both
 * paths build a parameter map with the stored clientId and the current loginType, then send it
 * through deviceService.queryData with handler as the reply target. The platform path first waits
 * for the platform's user info in onComplete, and keeps the raw result as userInfoJson. When
 * handler sees what 1401, it opens HomeActivity with that JSON.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.symemex.android.HomeActivity;
import net.symemex.android.R;
import net.symemex.android.SampleApplicationLike;
import net.symemex.android.service.AppApiService;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.LoadingDialog;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener,javax.security.auth.callback.Callback {
    private LinearLayout qqLoginLayout,weixinLoginLayout;
    private Button loginButton, registerButton, localLoginButton;
    private String clientId = null;
    private int loginType = 1;
    private String oauthName = null;
    private String userInfoJson = null;
    private LoadingDialog loadingDialog;
    private EditText phoneEdit, passwordEdit;
    @SuppressLint("HandlerLeak")
    private Handler      handler         = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1401:
                    prefs.putInt("logintype", 1);
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("data",userInfoJson);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On Lollipop and above, content is laid out behind transparent status and navigation
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login);
        qqLoginLayout = (LinearLayout) findViewById(R.id.login_qq);
        weixinLoginLayout = (LinearLayout) findViewById(R.id.login_weixin);
        registerButton = (Button) findViewById(R.id.register_users);
        loginButton = (Button) findViewById(R.id.login_btn);
        phoneEdit = (EditText) findViewById(R.id.login_phones);
        passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);
        localLoginButton = (Button) findViewById(R.id.local_login_btn);
        initViews();
    }
    /**
     * 第三方登录
     */
    private void thirdPartyLogin(String name, Platform platform) {
        // loginType and oauthName are set before the asynchronous request, because onComplete
        // reads them later to build its parameters.
        loginType = 2;
        oauthName = name;
        loadingDialog.show();
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        // Asks the platform for the user's info; the result arrives in onComplete with
        // ACTION_USER_INFOR, or in onError or onCancel.
        platform.showUser(null);
    }
    /**
     * 账号登录
     */
    private void passwordLogin(AppApiService deviceService) {
        loginType = 1;
        String phone = phoneEdit.getText().toString().trim();
        String psw = passwordEdit.getText().toString().trim();
            // Both fields are trimmed, so whitespace-only input counts as empty and only shows a
            // toast.
            if (psw.equals("") || phone.equals("")){
                Toast.makeText(this, R.string.name_not_empty, Toast.LENGTH_SHORT).show();
            }else{
                loadingDialog.show();
                HashMap<String, Object> map = new HashMap<>();
                map.put("clientId", clientId);
                map.put("loginType", loginType);
                    map.put("phoneNumber", phone);
                try {
                    // The password is sent through ToastUtils.encrypt. If that throws
                    // NoSuchAlgorithmException, the map is sent with no password entry.
                    map.put("password", ToastUtils.encrypt(psw));
                } catch (NoSuchAlgorithmException e) {
                }
                deviceService.queryData(map,handler);
            }
    }
    /**
     * 初始化视图
     */
    private void initViews() {
        qqLoginLayout.setOnClickListener(this);
        weixinLoginLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        localLoginButton.setOnClickListener(this);
        clientId = prefs.getString("pref_symemex_client_id");
        loadingDialog = new LoadingDialog(this);
    }
    /**
     * 取消授权
     */
    @Override
    public void onCancel(Platform platform, int i) {
        loadingDialog.dismiss();
        Toast.makeText(LoginActivity.this, R.string.cancel_authorization, Toast.LENGTH_SHORT).show();
        LogUtils.logDebug("onCancel");
    }
    /**
     * 页面按钮单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                passwordLogin(deviceService);
                break;
            case R.id.local_login_btn:
                // Stores this activity with SampleApplicationLike under "LoginActivity" and keeps
                // it open underneath the local login screen.
                SampleApplicationLike.addDestoryActivity("LoginActivity",this);
                startActivity(new Intent(this,LocalLoginActivity.class));
                break;
            case R.id.register_users:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_qq:
                thirdPartyLogin("QQ", ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.login_weixin:
                thirdPartyLogin("Wechat", ShareSDK.getPlatform(Wechat.NAME));
                break;
            default:
                break;
        }
    }
    /**
     * 第三方授权完成
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action is handled. The platform user id becomes openid, and the full
        // result map is kept as JSON so handler can pass it to HomeActivity under "data".
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            platDB.getToken();
            platDB.getUserGender();
            platDB.getUserIcon();
            String openId = platDB.getUserId();
            platDB.getUserName();
            HashMap<String, Object> params = new HashMap<>();
            params.put("clientId", clientId);
            params.put("loginType", loginType);
            params.put("oauthName", oauthName);
            params.put("openid", openId);
            params.put("unionid", "测试");
            userInfoJson = new JSONObject(res).toString();
            deviceService.queryData(params,handler);
        }
    }
    /**
     * 第三方授权出错
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Whatever the action, this dismisses the loading dialog and shows a generic login error
        // toast.
        loadingDialog.dismiss();
        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 17;
            msg.obj = throwable;
        }
        Toast.makeText(LoginActivity.this, "登录错误", Toast.LENGTH_SHORT).show();
        LogUtils.logDebug("onError" + i);
    }
}
