/*
 * A payment result page: when opened with a data URI, it stores whether retCode was "0" in the
 * shared "qq_pay_result" flag, then reads that flag back to show either the success layout or the
 * failure layout. Opened without a URI, it shows whatever result was stored last, and false if
 * none was.
 */
package net.symemex.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.symemex.android.R;
import net.symemex.android.activity.BaseActivity;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.views.RoundButton;

/**
 * Where QQ wallet returns after a payment, at the pay request's callback scheme: records its answer
 * (retCode 0: paid) in "qq_pay_result", which the payment sets false when it starts and the web
 * pages read, and shows whether the order was paid.
 */
public class QQPayCallbackActivity extends BaseActivity {
	LinearLayout succeed;
	LinearLayout cancel;
	LinearLayout failure;
	TextView content;
	RoundButton mRoundButton;
	RoundButton cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_pay_result);
		ButterKnife.bind(this);
		if (getIntent().getData() != null) {
			// A missing retCode gives null, which does not equal "0", so it is stored as not paid.
			prefs.putBoolean("qq_pay_result", "0".equals(getIntent().getData().getQueryParameter("retCode")));
		}
		// Read back even right after writing, so both launch paths share one display rule.
		boolean paid = prefs.getBoolean("qq_pay_result", false);
		succeed.setVisibility(paid ? View.VISIBLE : View.GONE);
		failure.setVisibility(paid ? View.GONE : View.VISIBLE);
	}

	/** "Use now" opens the coupons; every other button closes the page. */
	public void onClick(View view) {
		if (view.getId() == R.id.qq_pay_succeed_confirm) {
			startActivity(new Intent(this, BindPhoneActivity.class).putExtra("type", 10));
		}
		// Every click closes this page, including after the confirm button has started the next
		// one.
		finish();
	}
}
