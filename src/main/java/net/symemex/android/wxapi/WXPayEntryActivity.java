/*
 * Receives WeChat SDK callbacks and shows the payment result. onCreate creates the IWXAPI and
 * passes the launching intent to handleIntent, with this activity as handler. onNewIntent repeats
 * that for intents delivered to an instance that is already running, so onResp runs for each one.
 * onResp stores a boolean under "pay_result" in prefs and makes exactly one of the three result
 * layouts visible.
 */
package net.symemex.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.symemex.android.R;
import net.symemex.android.activity.BaseActivity;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.views.RoundButton;

public class WXPayEntryActivity extends BaseActivity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
	private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;
	private Toolbar toolbar;
	LinearLayout succeedPage;
	LinearLayout cancelPage;
	LinearLayout failurePage;
	TextView content;
	RoundButton mRoundButton;
	RoundButton cancelBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		ButterKnife.bind(this);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		wxApi.handleIntent(getIntent(), this);

		toolbar = (Toolbar) findViewById(R.id.wxpay_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// first launched the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/** "Use now" opens the coupons; every other button closes the page. */
	public void onClick(View view) {
		if (view.getId() == R.id.wechat_pay_use_coupon_btn) {
			startActivity(new Intent(this, BindPhoneActivity.class).putExtra("type", 10));
		}
		// Runs on both branches, after startActivity, so the coupon screen opens as this page
		// closes.
		finish();
	}

	/**
	 * Requests from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq arg0) {
	}

	@Override
	public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// errCode 0 means success and -2 means the user cancelled. Any other value, for
			// example -1, is treated as a failure and shows failurePage.
			if (resp.errCode == 0) {
				// 支付成功
				prefs.putBoolean("pay_result", true);
				succeedPage.setVisibility(View.VISIBLE);
			} else if (resp.errCode == -2) {
				// 取消支付
				prefs.putBoolean("pay_result", false);
				cancelPage.setVisibility(View.VISIBLE);
			} else {
				// 支付失败
				prefs.putBoolean("pay_result", false);
				failurePage.setVisibility(View.VISIBLE);
			}
		}
	}
}
