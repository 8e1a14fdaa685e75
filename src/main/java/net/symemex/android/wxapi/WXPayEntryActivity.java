package net.symemex.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.d.a.b.g.c_2;

import net.symemex.android.R;
import net.symemex.android.activity.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements com.d.a.b.g.b_2 {
	private com.d.a.b.g.a_2 wxApi;
	private Toolbar toolbar;
	private LinearLayout succeedLayout;
	private LinearLayout cancelLayout;
	private LinearLayout failureLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		succeedLayout = (LinearLayout) findViewById(R.id.wxpay_succeed);
		cancelLayout = (LinearLayout) findViewById(R.id.wxpay_cancel);
		failureLayout = (LinearLayout) findViewById(R.id.wxpay_failure);

		wxApi = c_2.a(this, "YOUR_WECHAT_APP_ID");

		wxApi.a(getIntent(), this);

		toolbar = (Toolbar) findViewById(R.id.wxpay_toolbar);
		a(toolbar);
		g().a(true);
		g().a(R.drawable.back_xhdpi);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		wxApi.a(intent, this);
	}

	@Override
	public void a(com.d.a.b.d.a_2 arg0) {
	}

	@Override
	public void a(com.d.a.b.d.b_2 resp) {
		// 5: 微信支付结果
		if (resp.a() == 5) {
			if (resp.a == 0) {
				// 支付成功
				prefs.putBoolean("pay_result", true);
				succeedLayout.setVisibility(View.VISIBLE);
			} else if (resp.a == -2) {
				// 取消支付
				prefs.putBoolean("pay_result", false);
				cancelLayout.setVisibility(View.VISIBLE);
			} else {
				// 支付失败
				prefs.putBoolean("pay_result", false);
				failureLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
