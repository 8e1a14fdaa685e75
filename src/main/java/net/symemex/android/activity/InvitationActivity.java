/*
 * Shows the invitation code stored in prefs. Tapping the share button shares an invitation through
 * AppUtils and logs a "btn_share" event. ButterKnife binds the toolbar, the code text and the
 * click handler after setContentView, and the binding is released in onDestroy.
 */
package net.symemex.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import net.symemex.android.R;
import net.symemex.android.utils.AppUtils;

/**
 * This class used for showing invitation code and sharing to friends.
 *
 */
public class InvitationActivity extends BaseActivity {
    @BindView(R.id.invitation_toolbar) Toolbar mToolbar;
    @BindView(R.id.invitation_show_user) TextView invitationCode;
    private Unbinder butterknifeUnbinder;

    private void initToolbar() {
        // Initialize and set toolbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        invitationCode.setText(prefs.getString("invitationCode"));
    }

    @OnClick
    public void onClick(View view) {
        // The generated binding wires only invitation_share to this method; any other id falls
        // through to the empty default.
        switch (view.getId()) {
            case R.id.invitation_share:
                AppUtils.shareInvite(context, findViewById(R.id.loading_share_window), prefs.getString("nickname"));
                MobclickAgent.onEvent(context, "btn_share");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        // Binding must follow setContentView because its lookups search the inflated layout, and
        // initToolbar must follow binding because it uses mToolbar and invitationCode.
        butterknifeUnbinder = ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears the bound fields and the listener; nulling the reference keeps it from
        // being called twice, which would throw.
        butterknifeUnbinder.unbind();
        butterknifeUnbinder = null;
    }
}
