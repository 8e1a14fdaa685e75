/*
 * Drives an in-app purchase from the payment sheet to the chosen payment SDK. showPayDialog
 * records product, quantity and selected row; the confirm button asks PortalService to check the
 * network with dialogHandler, a 200 reply runs startPayment, which stores the channel under
 * pay_type and submits the order through AppApiService, and a 1901 reply carrying orderInfo and
 * orderSign is routed to Alipay, WeChat or QQ wallet by that stored pay_type. Alipay results
 * return on payHandler and reach payCallback; the WeChat and QQ paths only store pending flags in
 * SharedPrefs. The cached instance is rebuilt whenever a different Context is passed.
 */
package net.symemex.android.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.symemex.android.R;
import net.symemex.android.alipay.PayResult;
import net.symemex.android.adapter.PayTypeAdapter;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
	private Context context;
	private Activity activity;
	/**
	 * getInstance replaces this for a new Context, so a callback set on the previous instance no
	 * longer applies.
	 */
	private static PayManager instance = null;// 类的静态变量，用来存放自己的单实例对象

	private AppApiService orderService;// 提交订单接口
	private PayCallback payCallback = new PayCallback() {// 支付回调接口; a page without one gets the result as a toast
		public void onSuccess(String msg) { ToastUtils.showToast(context, msg); }
		public void onFailure(String msg) { ToastUtils.showToast(context, msg); }
	};
	private PortalService payService;// 网络状态检测接口

	private SharedPrefs prefs;
	/**
	 * Equals the tapped list row; showPayDialog resets it to 0 on each opening.
	 */
	private int payType = 0;// 0：支付宝，1：微信，2：qq钱包
	private int productId;
	private int quantity = 1;// 购买数量
	/**
	 * Post-incremented per QQ wallet request, so the first sends "1" and the next "2", for as long
	 * as this instance lives.
	 */
	private int serial = 1;// QQ钱包支付序列号

	private PayManager(Context context) {
		this.context = context;
		// The Context must be an Activity or this cast throws ClassCastException; PayTask and the
		// QQ warning dialogs rely on it.
		activity = (Activity) context;
		orderService = AppApiService.getInstance(context);
		payService = PortalService.getInstance(context);
		prefs = new SharedPrefs(context);
	}

	public static PayManager getInstance(Context context) {
		// Identity comparison: another Activity, even of the same class, gets a fresh instance
		// with fresh payType, quantity and serial.
		if (instance == null || instance.context != context) {
			instance = new PayManager(context);
		}
		return instance;
	}

	/**
	 * The handlers call payCallback without a null check, so cb must not be null.
	 */
	public void setCallback(PayCallback cb) {
		this.payCallback = cb;
	}

	/**
	 * 开始支付
	 */
	private void startPayment() {
		// pay_type is written before submission because the 1901 branch reads it back to pick the
		// SDK; note the stored QQ value is "qq_pay" while the submitted channel is "qpay". A
		// payType above 2 only shows the choose-a-method toast.
		if (payType == 0) {
			prefs.putString("pay_type", "alipay");
			orderService.submitOrder(productId, 1, prefs.getString("phoneNnmber"), dialogHandler, "alipay",quantity);
		} else if (payType == 1) {
			prefs.putString("pay_type", "wechatpay");
			orderService.submitOrder(productId, 1, prefs.getString("phoneNnmber"), dialogHandler, "wechatpay",quantity);
		} else if (payType == 2) {
			prefs.putString("pay_type", "qq_pay");
			orderService.submitOrder(productId, 1, prefs.getString("phoneNnmber"), dialogHandler, "qpay",quantity);
		} else {
			ToastUtils.showToast(context, "请选择支付方式");
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs PayManager, which must have one; replies
	 * from both PortalService and AppApiService arrive here, and 302, 500 and unknown codes end in
	 * onFailure.
	 */
	private Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 302:
					payCallback.onFailure("支付失败,当前无网络");
					break;

				case 1901:
					Bundle bundle = msg.getData();
					String orderInfo = bundle.getString("orderInfo");
					String orderSign = bundle.getString("orderSign");
					// Defaults to "", so a missing preference matches no branch and the order
					// reply is dropped without calling the callback.
					String payTypeNaternt = prefs.getString("pay_type", "");
					if (payTypeNaternt.equals("alipay")) {
						PayManager.this.payWithAlipay(orderInfo, orderSign);
					} else if (payTypeNaternt.equals("wechatpay")) {
						PayManager.this.payByChannel(0,PayManager.this.context,orderInfo,orderSign);
					} else if (payTypeNaternt.equals("qq_pay")) {
						PayManager.this.payByChannel(1,PayManager.this.context,orderInfo,orderSign);
					}
					break;
				// Network check passed: submit the order with the current payType.
				case 200:
					startPayment();
					break;
				case 500:
					payCallback.onFailure("支付失败,当前无网络");
					break;
				default:
					// Unknown codes fail with an empty message, which the default callback shows
					// as an empty toast.
					payCallback.onFailure("");
					break;
			}
		}
	};


	/**
	 * 发起支付
	 *
	 * @param channel 0:微信，1:qq钱包
	 */
	public void payByChannel(final int channel, final Context context, final String orderInfo, final String orderSign) {
		// Channels other than 0 and 1 do nothing and call no callback.
		switch(channel) {
			// 调用微信支付SDK
			case 0:
				try {
					JSONObject payJson = JSONObjectInstrumentation.init(orderInfo);
					// Here orderInfo is parsed as JSON; its appid creates and registers the API
					// before the installed and version checks.
					com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, payJson.getString("appid"), true);
					api.registerApp(payJson.getString("appid"));
					// A missing app fails with an empty message; an app below
					// PAY_SUPPORTED_SDK_INT fails with the unsupported text.
					if (!api.isWXAppInstalled()) {
						payCallback.onFailure("");
					} else if(!(api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
						payCallback.onFailure("当前微信不支持支付功能");
					} else {
						com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
						payReq.appId = payJson.getString("appid");
						payReq.partnerId = payJson.getString("partnerid");
						payReq.prepayId = payJson.getString("prepayid");
						payReq.nonceStr = payJson.getString("noncestr");
						payReq.timeStamp = payJson.getString("timestamp");
						payReq.packageValue = payJson.getString("package");
						// The signature comes from orderSign, not from the JSON.
						payReq.sign = orderSign;
						api.sendReq(payReq);
						// After sendReq no result reaches payCallback here; these preferences mark
						// a WeChat payment as awaiting its result, IS_WECHATPAY 1 naming the
						// channel.
						prefs.putBoolean("pay_result", false);
						// 1 代表 是 微信 支付
						prefs.putInt("IS_WECHATPAY", 1);
					}
				} catch (Exception e) {
					// Any exception, including a missing key, is logged and reported with its
					// message, which may be null.
					LogUtils.logDebug(e.getMessage()+"");
					payCallback.onFailure(e.getMessage());
				}
				break;
			// 调用QQ钱包支付SDK
			case 1:
				LogUtils.logDebug("");
				try {
					// Needs appId, tokenId, nonce, bargainorId and a long timeStamp; a missing one
					// throws JSONException, reported through payCallback.
					JSONObject paydata = JSONObjectInstrumentation.init(orderInfo);
					com.tencent.b.a.a.a_2 mQQApi = com.tencent.b.a.a.c.a(context, paydata.getString("appId"));
					boolean isInstalledQQ = mQQApi.a();
					boolean isSupportPay = mQQApi.a("pay");
					// Failed checks show a warning dialog on the Activity instead of calling
					// payCallback.
					if (!isInstalledQQ) {
						AppUtils.showWarningDialog((Activity)context,"您当前暂未安装手机QQ");
					} else if (!isSupportPay) {
						AppUtils.showWarningDialog((Activity)context,"当前手机QQ版本过低,不支持支付");
					} else {
						com.tencent.b.a.b.b.a_2 mQQApiInter = new com.tencent.b.a.b.b.a_2();
						mQQApiInter.a = paydata.getString("appId");
						// Uses the current serial, then advances it.
						mQQApiInter.e ="" + serial++;
						mQQApiInter.f ="qwalletYOUR_QQ_APP_ID";
						mQQApiInter.i = paydata.getString("tokenId");
						mQQApiInter.g = "";
						mQQApiInter.h = "";
						mQQApiInter.j = paydata.getString("nonce");
						mQQApiInter.k = paydata.getLong("timeStamp");
						mQQApiInter.l = paydata.getString("bargainorId");
						mQQApiInter.n = orderSign;
						mQQApiInter.m = "HMAC-SHA1";
						if (mQQApiInter.c()) {
							mQQApi.a(mQQApiInter);
							// As with WeChat, only pending flags are stored: qq_pay_result false
							// and IS_WECHATPAY 2 for this channel.
							prefs.putBoolean("qq_pay_result", false);
							// 2 代表 是 QQ支付
							prefs.putInt("IS_WECHATPAY", 2);
						} else {
							AppUtils.showWarningDialog((Activity)context,"");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					payCallback.onFailure(e.getMessage());
				}
				break;
		}
	}

	public void showPayDialog(View v, int payId,String version,String channels,int num) {
		PopupWindow payDialog = null;
		// startPayment later submits whatever id the most recent sheet set.
		productId = payId;
		WindowManager wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		if (payDialog == null) {
			View payDialogView = null;
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated on every call, so each sheet gets new views and a new adapter.
			payDialogView = layoutInflater.inflate(R.layout.payment_dialog, null);
			Button payDialogBtn = (Button) payDialogView.findViewById(R.id.confirm_pay_btns);
			TextView payMoney = (TextView) payDialogView.findViewById(R.id.pay_moneys);
			TextView vipTypeShow = (TextView) payDialogView.findViewById(R.id.vip_type_show);
			ListView payTypeList = (ListView) payDialogView.findViewById(R.id.pay_types_list);
			ImageButton finishPayDialog = (ImageButton) payDialogView.findViewById(R.id.finish_pay_dialog);
			vipTypeShow.setText(version + "" + num);
			quantity = num;
			payMoney.setText(channels + "");

			final PayTypeAdapter adapter = new PayTypeAdapter(context);
			payTypeList.setAdapter(adapter);
			// Each opening preselects row 0 and resets payType to match, so Alipay is chosen
			// unless another row is tapped; tapping row 1 sets payType 1, which startPayment maps
			// to wechatpay.
			adapter.setSelectedPosition(0);
			payType = 0;
			payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.setSelectedPosition(position);
					payType = position;
				}
			});

			// As wide as the display and 0.9 of that tall: on a 1080-pixel-wide display, 1080 by
			// 972.
			final PopupWindow finalPayDialog = new PopupWindow(payDialogView,wm.getDefaultDisplay().getWidth(),(int)(wm.getDefaultDisplay().getWidth()*0.9));
			finishPayDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finalPayDialog != null) {
						finalPayDialog.dismiss();
					}
				}
			});

			payDialogBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the network check, so the rest of the flow runs
					// through dialogHandler with no sheet shown.
					if (finalPayDialog != null) {
						finalPayDialog.dismiss();
					}
					payService.checkNetwork(dialogHandler);
				}
			});
			payDialog = finalPayDialog;
		}

		payDialog.setFocusable(true);
		payDialog.setOutsideTouchable(false);
		payDialog.setBackgroundDrawable(new BitmapDrawable());
		// 获取弹出框的偏移
		int xoff = 0;
		// With the sheet as wide as the display, xoff is 1080/2 - 1080/2 = 0 and x is 0 too; a
		// narrower sheet would shift left by half of xoff.
		xoff = wm.getDefaultDisplay().getWidth() / 2
				- payDialog.getWidth() / 2;
		payDialog.setAnimationStyle(R.style.popwin_anim_style);
		int x = (int) -(xoff * 0.5);
		// Shown 10 pixels below the anchor, which from PayJsBridge is the bridge's view.
		payDialog.showAsDropDown(v, x ,10);
	}



	/**
	 * 打开支付宝客户端进行支付
	 */
	public void payWithAlipay(final String orderInfo, final String orderSign) {
		// 调用支付SDK,回调的消息从PayHandler中处理
		// 把签名做URL传输的特殊编码
		String sign = orderSign;
		try {
			// URL-encodes the signature, e.g. a+b= becomes a%2Bb%3D; if encoding failed the raw
			// signature would be sent.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Appends the signature and sign_type="RSA" after orderInfo in quoted key="value" form.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, hence the new thread; the result
				// string returns through payHandler as message 1.
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo,true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用sdk
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Runs on the thread that built PayManager, so payCallback is called there rather than on the
	 * payment thread.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						payCallback.onSuccess("");
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							// A pending 8000 counts as success with the confirm-result text; every
							// other status is reported as failure.
							payCallback.onSuccess(context.getString(R.string.results_confirm));
						} else {
							payCallback.onFailure( context.getString(R.string.payment_failure));
						}
					}
					break;
				}
				case 2: {
					ToastUtils.showToast(context, context.getString(R.string.check_result));
					break;
				}
				default:
					break;
			}
		};
	};


}
