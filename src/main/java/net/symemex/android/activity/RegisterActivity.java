/*
 * Runs a phone-number registration screen. Tapping the send-code button checks the number, asks
 * deviceService for an SMS code and starts a CountdownThread. That thread's ticks reach uiHandler
 * as message 17, which locks and relabels the button. The code the server returns arrives as
 * message 1201 and is kept in serverCode. Tapping register checks the typed code against
 * serverCode and the two passwords against each other, hashes the password and submits the form
 * with uiHandler, which treats message 19 as the reply.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.symemex.android.R;
import net.symemex.android.service.AppApiService;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.LoadingDialog;

import org.json.JSONException;

/**
 * @Description Mobile registration.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private Button sendCodeButton;
    private Button registerButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private LoadingDialog loadingDialog;

    //server end returned string
    private String serverCode = null;

    //client id
    private String clientId = null;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // countdown tick
                case 17:
                    // msg.obj carries the remaining seconds as a boxed Integer; CountdownThread
                    // sends 60 down to 0, so the button stays unclickable showing the number until
                    // the 0 tick makes it clickable again with empty text.
                    Integer count = (Integer) msg.obj;
                    if (count > 0) {
                        sendCodeButton.setClickable(false);
                        sendCodeButton.setText(count + "");
                    } else {
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setText("");
                    }
                    break;

                // registration response
                case 19:
                    // Dismissed before parsing so the dialog closes even when the reply is not
                    // valid JSON.
                    loadingDialog.dismiss();
                    try {
                        // A "code" of 0 in the reply selects the first toast; any other value
                        // selects the second.
                        if (JSONObjectInstrumentation.init((String) msg.obj).getInt("code") == 0) {
                            Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // verification code from the server
                case 1201:
                    // Kept for the equality check in submitRegistration; a later 1201 message
                    // replaces the earlier code.
                    serverCode = (String) msg.obj;
                    LogUtils.logDebug("");
                    break;

                case 1301:

                    LogUtils.logDebug("");

            }
        }
    };

    /**
     * Validates in a fixed order and stops at the first failure with a toast: the trimmed code
     * must be non-empty, must equal serverCode, and both password fields must be non-empty and
     * identical. Only then is the loading dialog shown and the form built; the password goes as a
     * digest of the confirmation field, which equals the first field by that point. Example: code
     * "1234" with serverCode "1234" and passwords "abc" and "abd" shows the mismatch toast and
     * sends nothing.
     */
    private void submitRegistration(AppApiService appApiService) {
        //To determine whether registration information.
        String testStr = codeEdit.getText().toString().trim();
        String phoneStr = phoneEdit.getText().toString().trim();
        String passwordStr = passwordEdit.getText().toString().trim();
        String passwordsStr = confirmEdit.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        if (!testStr.equals("")) {
            if (testStr.equals(serverCode)) {
                if (!passwordStr.equals("") && !passwordsStr.equals("") && passwordStr.equals(passwordsStr)) {
                    loadingDialog.show();
                    params.put("clientId", clientId);
                    params.put("cellPhone", phoneStr);
                    params.put("securityCode", testStr);
                    try {
                        params.put("password",ToastUtils.digest(passwordsStr));
                    } catch (NoSuchAlgorithmException e) {
                    }
                    LogUtils.logDebug("");
                    // uiHandler is passed so the reply can come back to it; case 19 there
                    // dismisses the loading dialog shown above.
                    appApiService.submitForm(params, uiHandler);
                } else {
                    Toast.makeText(RegisterActivity.this, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(RegisterActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false for null or empty input, since TextUtils.isEmpty covers both; otherwise the
     * whole string must match the pattern, because String.matches anchors at both ends.
     */
    public static boolean isValidInput(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        } else {
            String reg = "";
            return input.matches(reg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onStart for the analytics page timer.
        MobclickAgent.onPageEnd("RegisterActivity");

    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("RegisterActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initViews because it attaches listeners to the two buttons.
        setContentView(R.layout.activity_register);

        phoneEdit = (EditText) findViewById(R.id.register_phone);
        sendCodeButton = (Button) findViewById(R.id.testing_btn);
        registerButton = (Button) findViewById(R.id.register_btn);
        codeEdit = (EditText) findViewById(R.id.register_testing);
        passwordEdit = (EditText) findViewById(R.id.register_password);
        confirmEdit = (EditText) findViewById(R.id.register_passwords);
        initViews();
    }

    private void initViews() {
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        clientId = sharedPreferences.getString("pref_symemex_client_id", "");
        // Created once here; submitRegistration shows it and message 19 dismisses it.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.testing_btn:
                String phoneEditStr = phoneEdit.getText().toString().trim();
                // Only a number passing isValidInput triggers the SMS request and the countdown;
                // otherwise a prompt toast is shown.
                if (isValidInput(phoneEditStr)) {
                    deviceService.sendVerifyCode(1,
                            phoneEditStr, uiHandler, "sms");
                    new CountdownThread().start();
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.input_phone, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_btn:
                submitRegistration(deviceService);
                break;
        }
    }

    /**
     * Background countdown that posts one message 17 per second to uiHandler.
     */
    private class CountdownThread extends Thread {
        int secondsLeft = 60;

        @Override
        public void run() {
            super.run();
            int count = 60;
            // Runs for count 60 down to 0, which is 61 messages; the sleep comes first, so tick 60
            // arrives one second after start and tick 0 about 61 seconds after.
            while (count >= 0) {
                try {
                    Thread.sleep(1000L);
                    secondsLeft--;
                    Message message = new Message();
                    message.what = 17;
                    message.obj = count;
                    uiHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop carries on and the countdown still
                    // finishes.
                    e.printStackTrace();
                }
                count--;
            }
        }
    }
}
