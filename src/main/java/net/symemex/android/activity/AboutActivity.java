/*
 * Shows an about screen with the app version and two tappable rows: one opens a dialog holding the
 * text of a raw resource, the other opens a custom prompt that can launch the phone dialer.
 * ButterKnife binds the views and the click handler in onCreate, and the returned Unbinder is
 * released in onDestroy. The dialog field is shared: onClick creates it, and the prompt's two
 * button listeners dismiss it, so those listeners work only after onClick has assigned it.
 */
package net.symemex.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import net.symemex.android.R;
import net.symemex.android.utils.TimeUtils;

public class AboutActivity extends BaseActivity {

    /**
     * Filled in by the binding class when ButterKnife.bind runs, so it must stay non-private for
     * the binder to assign it.
     */
    @BindView(R.id.version_name)
    TextView versionName;
    @BindView(R.id.about_toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;
    /**
     * Holds the phone prompt most recently created by onClick so the inner button listeners can
     * dismiss it; cleared in onDestroy.
     */
    private Dialog dialog;

    /**
     * One handler serves both ids: the binder routes clicks from both views here, and the switch
     * on the view id picks the action.
     */
    @OnClick({R.id.show_agreement, R.id.customer_service_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_agreement:
                try {
                    InputStream inputStream = getResources().openRawResource(R.raw.user_agreements);
                    //获取文件的字节数
                    int lenght = inputStream.available();
                    //创建byte数组
                    byte[] buffer = new byte[lenght];
                    //将文件中的数据读到byte数组中
                    inputStream.read(buffer);
                    // new String(byte[]) decodes the bytes with the platform default charset.
                    String res = new String(buffer);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.service_agreements);
                    builder.setMessage(res);
                    // A null listener means the OK button only closes the dialog.
                    builder.setNegativeButton(R.string.dialog_btn_ok, null);
                    builder.create().show();
                } catch (IOException e) {
                    // If the resource cannot be read, no dialog is shown and the failure only
                    // reaches the log.
                    e.printStackTrace();
                }
                break;
            case R.id.customer_service_phone:
                // The prompt is built from a custom layout with a dialog style, and its title,
                // message and number text are set in code.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.PromptDialogStyle);
                // Passing null as the parent inflates the view unattached; the builder attaches it
                // later through setView.
                View dialogVeiw = LayoutInflater.from(context).inflate(R.layout.auth_code_dialog, null);
                Button cancleBtn = (Button) dialogVeiw.findViewById(R.id.cancel_auth_codes);
                final Button affirmBtn = (Button) dialogVeiw.findViewById(R.id.affirm_auth_codes);
                TextView promptTitle = (TextView) dialogVeiw.findViewById(R.id.prompt_title);
                TextView promptContent = (TextView) dialogVeiw.findViewById(R.id.prompt_content);
                TextView changePhone = (TextView) dialogVeiw.findViewById(R.id.show_chang_phone);
                promptTitle.setText("温馨提示");
                promptContent.setText("您确定需要拨打示例客服电话:");
                changePhone.setText("400-123-4567");

                affirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prompt is dismissed before the dialer opens. ACTION_DIAL only fills
                        // the number into the dialer and leaves placing the call to the user, so
                        // no call permission is needed.
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                        // Starts the dialer in its own task rather than on top of this activity's
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                cancleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setView(dialogVeiw);
                // Assigned before show, so both listeners, which can only fire once the dialog is
                // visible, see this instance.
                dialog = dialogBuilder.create();
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView because the binder looks the views up in the inflated
        // layout; the Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the bound toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Records an analytics event every time the screen is created, including recreation after
        // rotation.
        MobclickAgent.onEvent(context, "btn_about");
        // Prefixes the string from TimeUtils.getVersionName with V; for example 1.2.0 is shown as
        // V1.2.0.
        versionName.setText("V" + TimeUtils.getVersionName(this));
    }

    @Override
    protected void onDestroy() {
        // unbind clears the bound fields and the click listeners, and a second call would throw,
        // so the reference is nulled right away.
        unbinder.unbind();
        unbinder = null;
        toolbar = null;
        dialog = null;
        super.onDestroy();
    }
}
