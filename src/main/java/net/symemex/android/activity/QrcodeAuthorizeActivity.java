/*
 * Asks the user to confirm a sign-in for another device. The device is named by the os extra, and
 * a session id comes from the launching intent. The authorize button sends the session id through
 * messageService, with messageHandler as the callback, and shows a loading dialog. The handler
 * closes that dialog, logs slow replies, and acts on the result code: success stores the device
 * name and closes the screen, an already-bound code offers the unbind screen, and other codes show
 * a toast. The cancel button and the finish text simply close the screen.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.symemex.android.R;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.dialog.NormalDialog;

public class QrcodeAuthorizeActivity extends BaseActivity implements View.OnClickListener {

    private Button authorizeButton, cancelButton;
    private TextView finishText, osText;
    private String sessionId;
    /**
     * Set just before each request so that the handler can measure how long the reply took.
     */
    private long requestStartTime;
    private LoginDialog loadingDialog;
    private String osName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_authorize:
                // sessionId is null when the intent has no extras or no sessionId entry; then only
                // an error toast is shown and no request is sent.
                if (sessionId != null) {
                    loadingDialog.show();
                    requestStartTime = System.currentTimeMillis();
                    // The reply arrives later as a message on messageHandler, which dismisses the
                    // loading dialog shown above.
                    messageService.requestSession(sessionId, 2, messageHandler);
                } else {
                    ToastUtils.showToast(context, "错误的授权");
                }
                break;
            case R.id.qx_Authorize:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_authorize);
        authorizeButton = (Button) findViewById(R.id.qr_authorize);
        cancelButton = (Button) findViewById(R.id.qx_Authorize);
        osText = (TextView) findViewById(R.id.os_text);
        finishText = (TextView) findViewById(R.id.finish_qrcodepage);
        authorizeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        loadingDialog = new LoginDialog(this);

        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Without extras, osName and sessionId stay null and the prompt keeps its layout text.
        if (bundle != null) {
            osName = bundle.getString("os");
            osText.setText(osName + "登录确认");
            sessionId = bundle.getString("sessionId");
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The slow-reply check runs for every result code. For example, a request sent at t
            // and answered at t+2500 ms passes 2000 and is logged as requestLong.
            if (ToastUtils.elapsedSince(requestStartTime) > 2000) {
                MobclickAgent.onEvent(context, "requestLong");
            }
            // The dialog is dismissed before the switch, so it closes on every outcome, unknown
            // codes included.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 5002:
                    ToastUtils.showToast(context, getResources().getString(R.string.system_errors));
                    break;
                case 1303:
                    ToastUtils.showToast(context, getResources().getString(R.string.request_timeout));
                    break;
                case 1301:
                    // finish() only schedules the close, so the lines after it still run: osName
                    // is saved under authorize_type_title and the success toast appears.
                    finish();
                    prefs.putString("authorize_type_title", osName);
                    ToastUtils.showToast(context, getResources().getString(R.string.authorization_successful));
                    break;
                // another device is already bound
                case 2008:
                    // This dialog offers two choices: the left button only closes it, and the
                    // right one opens the bind screen to unbind the current device.
                    new NormalDialog.Builder(context)
                            .setHeightRatio(0.23f)
                            .setWidthRatio(0.65f)
                            .setTitleVisible(true)
                            .setTitle("授权提示")
                            .setTitleColor(R.color.black)
                            .setContent("您已经绑定一台电脑或平板，如需更换绑定设备，请先解绑。")
                            .setContentColor(R.color.black)
                            .setSingleButton(false)
                            .setRightText("去解绑")
                            .setRightColor(R.color.text_color_999)
                            .setLeftColor(R.color.home_bg_color)
                            .setLeftText("知道了")
                            .setCanceledOnTouchOutside(false)
                            .setButtonListener(new DialogCallbacks.DualClickListener<NormalDialog>() {
                                @Override
                                public void onRightClick(NormalDialog dialog, View v) {
                                    // Opens the bind screen with type 5, then closes the dialog;
                                    // this activity itself stays open.
                                    Intent intent = new Intent(context, BindPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLeftClick(NormalDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                    break;
                case 1309:
                    // 1309 carries its own message text in msg.obj, and that text is shown as-is.
                    String error = (String) msg.obj;
                    ToastUtils.showToast(context, error);
                    break;
                default:
                    break;
            }
        }
    };
}
