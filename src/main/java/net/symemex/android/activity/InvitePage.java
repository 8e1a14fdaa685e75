/*
 * Collects a nickname and an optional invite code, sends them through the inherited deviceService,
 * and routes on the reply that arrives at handler. Submitting shows a loading dialog, and the
 * handler dismisses it when any message arrives. A what of 2901 then closes this page and opens
 * HomePageActivity, while any other code shows msg.obj as a toast. The other button skips straight
 * to HomeActivity without submitting anything.
 */
package net.symemex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.symemex.android.HomeActivity;
import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.LimitEditText;
import net.symemex.android.views.dialog.LoginDialog;

public class InvitePage extends BaseActivity implements View.OnClickListener {
    private Button inviteButton;
    private Button          submitButton;
    private LimitEditText   nickNameEdit;
    private EditText inviteCodeEdit;
    private LoginDialog loadingDialog;
    /**
     * Every reply other than 2901 must carry a String in msg.obj, because the default branch casts
     * it for the toast.
     */
    private Handler         handler     = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 2901:
                    finish();
                    startActivity(new Intent(context, HomePageActivity.class));
                    break;
                default:
                    String result = (String) msg.obj;
                    ToastUtils.showToast(context, result);
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        Intent intent=null;
        String nickName=null;
        String inviteCode=null;
        switch (view.getId()){
            case R.id.invite_btn:
                intent=new Intent(context,HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.submit_msg:
                // Both values are trimmed, so a nickname of only spaces counts as empty. The
                // invite code may be empty and is still sent.
                nickName=nickNameEdit.getText().toString().trim();
                inviteCode=inviteCodeEdit.getText().toString().trim();
                // An empty nickname only shows a prompt toast, and no request is sent.
                if(nickName==null||nickName.equals("")){
                    ToastUtils.showToast(context,"请填写昵称");
                }else{
                    // The dialog is shown before the request so it covers the wait; handler
                    // dismisses it on the reply.
                    loadingDialog.show();
                    deviceService.updateNickname(handler,nickName,inviteCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_page);
        inviteButton= (Button) findViewById(R.id.invite_btn);
        nickNameEdit= (LimitEditText) findViewById(R.id.nick_name_invite);
        inviteCodeEdit=(EditText)findViewById(R.id.invite_code);
        submitButton= (Button) findViewById(R.id.submit_msg);
        loadingDialog=new LoginDialog(this);
        inviteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // getInputType returns TYPE_CLASS_TEXT, so the soft keyboard is a text keyboard rather
        // than the numeric one a DigitsKeyListener would normally ask for. Typed characters are
        // still filtered to those in the only_can_input string.
        inviteCodeEdit.setKeyListener(new DigitsKeyListener(){
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.only_can_input).toCharArray();
            }

        });
    }
}
